/*
 * Empty Serializable class with no fields, for places that need some Serializable instance.
 */
package com.lormelor.android.models;

import java.io.Serializable;

public class SerializableObject implements Serializable {}
