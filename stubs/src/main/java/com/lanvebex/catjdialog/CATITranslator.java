// Stand-in for the web dialog framework: turns a combo box item into the text shown.
package com.lanvebex.catjdialog;

public interface CATITranslator
{
    String translate(CATDialog iDialog, String iTag);
}
