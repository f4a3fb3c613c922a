package com.sytenex.apiclient.model;

/**
 * Base común de las respuestas paginadas de la API (Episodes, Programs, Paints, SearchItems, Multimedias).
 */
public class APIResponse {
}
