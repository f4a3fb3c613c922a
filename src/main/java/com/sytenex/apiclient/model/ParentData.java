package com.sytenex.apiclient.model;

/**
 * Base común de los modelos de la API que se guardan en base de datos (Video).
 */
public class ParentData {
}
