package com.telvevel.logocore.utils;

/**
 * Options of a pack load. The loader reads none yet; callers pass null or a plain instance.
 */
public class LoadOptions {
}
