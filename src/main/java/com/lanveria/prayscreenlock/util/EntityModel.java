package com.lanveria.prayscreenlock.util;

/**
 * Supertype of the rows a Dao reads and writes.
 */
public abstract class EntityModel {
}
