package android.support.v4.b;

/**
 * Helpers for the array-backed map l: the shared empty arrays and the binary search over its
 * sorted hash array.
 */
class c {

  static final int[] a = new int[0];
  static final Object[] c = new Object[0];

  /**
   * Binary search for value among the first size entries of the sorted array; returns its index,
   * or the bitwise complement of the index where it would be inserted.
   */
  static int a(int[] array, int size, int value) {
    int lo = 0;
    int hi = size - 1;
    while (lo <= hi) {
      final int mid = (lo + hi) >>> 1;
      final int midVal = array[mid];
      if (midVal < value) {
        lo = mid + 1;
      } else if (midVal > value) {
        hi = mid - 1;
      } else {
        return mid;
      }
    }
    return ~lo;
  }
}
