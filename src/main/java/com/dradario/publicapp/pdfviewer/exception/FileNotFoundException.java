/*
 * Unchecked exception marked deprecated, with only the default constructor.
 */
package com.dradario.publicapp.pdfviewer.exception;

@Deprecated
public class FileNotFoundException extends RuntimeException {
}
