// Stand-in for the web services infrastructure: a service operation that failed.
package com.lanvebex.catjwsinfra;

public class CATServiceException extends Exception
{
    public CATServiceException(String iMessage)
    {
        super(iMessage);
    }
}
