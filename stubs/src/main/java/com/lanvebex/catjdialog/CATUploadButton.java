// Stand-in for the web dialog framework: a button that uploads a file into its target stream.
package com.lanvebex.catjdialog;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

public class CATUploadButton extends CATDialog
{
    private OutputStream targetStream;
    private String[] acceptedExtensions;

    public CATUploadButton(CATDialog iParent, String iName)
    {
        super(iParent, iName);
    }

    public void setTargetStream(OutputStream iStream)
    {
        targetStream = iStream;
    }

    public OutputStream getTargetStream()
    {
        return targetStream;
    }

    public void setAcceptedExtensions(String[] iExtensions)
    {
        acceptedExtensions = iExtensions.clone();
    }

    @Override
    String act(String command, String file)
    {
        if (!command.equals("upload"))
            return super.act(command, file);
        String extension = file.substring(file.lastIndexOf('.') + 1);
        if (acceptedExtensions != null && !Arrays.asList(acceptedExtensions).contains(extension))
            return file + " has not an accepted extension";
        if (targetStream == null)
            return name + " has no target stream";
        try
        {
            targetStream.write(Files.readAllBytes(Path.of(file)));
            return null;
        }
        catch (IOException e)
        {
            return "cannot read " + file;
        }
    }
}
