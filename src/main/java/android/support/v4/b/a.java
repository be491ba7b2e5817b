package android.support.v4.b;

/**
 * The map type whose class object l locks while it changes its static caches of freed arrays.
 */
class a extends l {
}
