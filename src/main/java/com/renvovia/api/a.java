/*
 * Empty interface that type b implements.
 */
package com.renvovia.api;

public interface a {
}
