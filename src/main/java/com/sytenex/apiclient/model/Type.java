package com.sytenex.apiclient.model;

/**
 * Tipo de un vídeo de la API (campo type de Video).
 */
public class Type {
}
