/*
 * Empty abstract base type that configuration models such as AndroidGenericConfig extend.
 */
package com.sytenex.configlib.models;

public abstract class Config {

}
