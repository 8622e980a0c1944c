/*
 * Checked exception that wraps the cause of a rendering failure and records the page number it
 * happened on.
 */
package com.dradario.publicapp.pdfviewer.exception;

public class PageRenderingException extends Exception {

    private final int pageNumber;

    public PageRenderingException(int page, Throwable cause) {
        super(cause);
        this.pageNumber = page;
    }

    public int getPageNumber() {
        return pageNumber;
    }
}
