package com.dradario.publicapp.model.ocr;

/**
 * An entry of the recognition reply that the app keeps but does not read.
 */
public class CoordinatesItem{
}
