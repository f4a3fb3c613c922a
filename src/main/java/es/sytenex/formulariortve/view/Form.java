package es.sytenex.formulariortve.view;

/**
 * {@link Form} class notifies what {@link Activity} classes have form capabilities.
 */
public interface Form {}
