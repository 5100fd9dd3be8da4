package com.github.barteksc.pdfviewer.listener;

/**
 * Stand-in for the PDF view's load listener: told the page count once the document is loaded.
 */
public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
