package com.sytenex.apiclient.model;

/**
 * Elemento de Paints (imagen de un programa).
 */
public class PaintDto {
}
