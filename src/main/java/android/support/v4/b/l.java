package android.support.v4.b;

import java.util.Map;

/**
 * Map backed by a sorted array of key hashes and an array of interleaved keys
 * and values. Freed arrays of capacity 4 and 8 are kept in small static caches
 * for reuse.
 */
public class l {

  /**
   * h counts entries; entry i has its hash at f_2[i], its key at g[2i] and its value at g[2i+1].
   */
  int h;
  Object[] g;
  int[] f_2;
  /**
   * d and b head linked lists of freed g arrays of capacity 8 and 4. e and c_2 count them, and
   * each list is capped at 10.
   */
  static Object[] d;
  static int e;
  static Object[] b;
  static int c_2;

  public l() {
    this.f_2 = c.a;
    this.g = c.c;
    this.h = 0;
  }

  /**
   * The byte argument is ignored. Capacity 10 is never cached, so this always allocates fresh
   * arrays.
   */
  public l(byte b) {
    this.e(10);
    this.h = 0;
  }

  /**
   * Removes all mappings from this hash map, leaving it empty.
   */
  public void clear() {
    if (this.h != 0) {
      a(this.f_2, this.g, this.h);
      this.f_2 = c.a;
      this.g = c.c;
      this.h = 0;
    }
  }

  public boolean containsKey(Object key) {
    return a(key) >= 0;
  }

  public boolean containsValue(Object value) {
    return b(value) >= 0;
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
      return true;
    } else if (object instanceof Map) {
      // Compares entry by entry against any Map, so the result does not depend on the other map's
      // iteration order.
      final Map map = (Map) object;
      if (this.size() != map.size()) {
        return false;
      } else {
        try {
          final int N = this.h;
          for (int i = 0; i < N; i++) {
            final Object keyAt = this.b(i);
            final Object valueAt = this.c(i);
            final Object valueOther = map.get(keyAt);
            // A null value needs containsKey to tell a key mapped to null apart from an absent
            // key.
            if (valueAt == null) {
              if ((valueOther != null) || !map.containsKey(keyAt)) {
                return false;
              }
            } else if (!valueAt.equals(valueOther)) {
              return false;
            }
          }
          return true;
        } catch (NullPointerException unused) {
          // Another map that rejects this map's keys makes the two unequal instead of throwing.
          return false;
        } catch (ClassCastException unused) {
          return false;
        }
      }
    } else {
      return false;
    }
  }

  public Object get(Object key) {
    final int indexOf = a(key);
    return indexOf >= 0 ? this.g[(1 + (indexOf << 1))] : null;
  }

  @Override
  public int hashCode() {
    int hash = 0;
    final int[] hashes = this.f_2;
    final Object[] array = this.g;
    for (int i = 0, v = 1; i < this.h; i++, v += 2) {
      final Object value = array[v];
      // Sums key hash XOR value hash per entry, which is the hash code other Map implementations
      // give for the same entries.
      hash += hashes[i] ^ (value == null ? 0 : value.hashCode());
    }
    return hash;
  }

  /**
   * Returns whether this map is empty.
   *
   * @return true if empty, false otherwise
   */
  public boolean isEmpty() {
    return this.h <= 0;
  }

  public Object put(Object key, Object value) {
    int index;
    int hash;
    if (key != null) {
      hash = key.hashCode();
      index = a(key, hash);
    } else {
      hash = 0;
      index = a();
    }
    if (index >= 0) {
      index = (index << 1) + 1;
      final Object old = this.g[index];
      this.g[index] = value;
      return old;
    }
    // A negative lookup result is the complement of the slot where the key belongs.
    index = ~index;
    if (this.h >= this.f_2.length) {
      // Growth goes from under 4 entries to 4, from 4 to 7 entries to 8, then by half: 8 to 12, 12
      // to 18.
      final int minSize = h >= 8 ? this.h + (this.h >> 1) : this.h >= 4 ? 8 : 4;
      final int[] oarray = this.f_2;
      final Object[] oarray2 = this.g;
      this.e(minSize);
      if (this.f_2.length > 0) {
        System.arraycopy(oarray, 0, this.f_2, 0, oarray.length);
        System.arraycopy(oarray2, 0, this.g, 0, oarray2.length);
      }
      // Old arrays return to a cache only when their capacity is 4 or 8.
      a(oarray, oarray2, this.h);
    }
    if (index < this.h) {
      // Opens the slot at index by shifting hashes one place and g two places.
      System.arraycopy(this.f_2, index, this.f_2, index + 1, this.h - index);
      System.arraycopy(this.g, index << 1, this.g, index + 1 << 1, this.h - index << 1);
    }
    this.f_2[index] = hash;
    this.g[index << 1] = key;
    this.g[(index << 1) + 1] = value;
    this.h++;
    return null;
  }

  /**
   * Remove a single key/value mapping. If the key's mapping does not exist,
   * this is a no-op.
   *
   * @param key A Java object that you want to remove along with its value.
   */
  public Object remove(Object key) {
    final int indexOf = a(key);
    return indexOf >= 0 ? d(indexOf) : null;
  }

  public int size() {
    return h;
  }

  @Override
  public String toString() {
    if (this.isEmpty()) {
      return "{}";
    }
    final StringBuilder builder = new StringBuilder(this.h * 28);
    builder.append('{');
    for (int i = 0; i < this.h; i++) {
      if (i > 0) {
        builder.append(", ");
      }
      final Object keyAt = this.b(i);
      // Printing the map inside itself would recurse without end.
      if (keyAt != this) {
        builder.append(keyAt);
      } else {
        builder.append("(this Map)");
      }
      builder.append('=');
      final Object valueAt = this.c(i);
      if (valueAt != this) {
        builder.append(valueAt);
      } else {
        builder.append("(this Map)");
      }
    }
    builder.append('}');
    return builder.toString();
  }

  /**
   * Sizes 4 and 8 come from the caches when available; other sizes are always allocated. g is
   * twice size. A popped array holds the next link in slot 0 and the hashes in slot 1, and both
   * are cleared before use.
   */
  private void e(int size) {
    if (size == 8) {
      // The caches are static, so every change to them happens under the a.class lock.
      synchronized (a.class) {
        if (d != null) {
          final Object[] array = d;
          this.g = array;
          d = (Object[]) array[0];
          this.f_2 = (int[]) array[1];
          array[0] = (array[1] = null);
          --e;
          return;
        }
      }
    } else if (size == 4) {
      synchronized (a.class) {
        if (b != null) {
          final Object[] array2 = b;
          this.g = array2;
          b = (Object[]) array2[0];
          this.f_2 = (int[]) array2[1];
          array2[0] = (array2[1] = null);
          --c_2;
          return;
        }
      }
    }
    this.f_2 = new int[size];
    this.g = new Object[size << 1];
  }

  /**
   * A pushed array reuses slot 0 as the link and slot 1 for the hashes. The other slots used by
   * size entries are nulled, so cached arrays keep no keys or values alive.
   */
  private static void a(int[] hashes, Object[] array, int size) {
    if (hashes.length == 8) {
      synchronized (a.class) {
        if (e < 10) {
          array[0] = d;
          array[1] = hashes;
          for (int i = (size << 1) - 1; i >= 2; --i) {
            array[i] = null;
          }
          d = array;
          ++e;
        }
      }
    } else if (hashes.length == 4) {
      synchronized (a.class) {
        if (c_2 < 10) {
          array[0] = b;
          array[1] = hashes;
          for (int j = (size << 1) - 1; j >= 2; --j) {
            array[j] = null;
          }
          b = array;
          ++c_2;
        }
      }
    }
  }

  /**
   * Equal hashes sit next to each other, so collisions are found by scanning right and then left
   * from the match. When no key is equal, ~end points past the run, and a new key is placed after
   * its collisions.
   */
  private int a(Object key, int hash) {
    final int n = this.h;
    if (n == 0) {
      return -1;
    }
    int i = c.a(this.f_2, n, hash);
    if (i < 0 || key.equals(this.g[(i << 1)])) {
      return i;
    }
    int end;
    for (end = i + 1; end < n && this.f_2[end] == hash; ++end) {
      if (key.equals(this.g[(end << 1)])) {
        return end;
      }
    }
    for (i -= 1; i >= 0 && this.f_2[i] == hash; --i) {
      if (key.equals(this.g[(i << 1)])) {
        return i;
      }
    }
    return ~end;
  }

  /**
   * Returns the index of a mapping with a given key.
   *
   * @param key The key of the mapping to locate.
   * @return The index of the mapping with the key, or a negative number if not found.
   */
  public final int a(Object key) {
    return key == null ? a() : a(key, key.hashCode());
  }

  /**
   * Same search for the null key, whose hash is 0, matching keys by identity with null.
   */
  private int a() {
    final int n = this.h;
    if (n == 0) {
      return -1;
    }
    int i = c.a(this.f_2, n, 0);
    if (i < 0 || this.g[i << 1] == null) {
      return i;
    }
    int end;
    for (end = i + 1; end < n && this.f_2[end] == 0; ++end) {
      if (this.g[end << 1] == null) {
        return end;
      }
    }
    for (i -= 1; i >= 0 && this.f_2[i] == 0; --i) {
      if (this.g[i << 1] == null) {
        return i;
      }
    }
    return ~end;
  }

  final int b(Object value) {
    final int N = this.h * 2;
    final Object[] array = this.g;
    int i;
    if (value == null) {
      for (i = 1; i < N; i += 2) {
        if (array[i] == null) {
          return i >> 1;
        }
      }
    } else {
      for (i = 1; i < N; i += 2) {
        if (value.equals(array[i])) {
          return i >> 1;
        }
      }
    }
    return -1;
  }

  /**
   * Returns the key from the {@code index}th mapping that this map contains.
   *
   * @param index The index of the mapping to return.
   * @return The key of the mapping at the specified index.
   */
  public final Object b(int index) {
    return this.g[(index << 1)];
  }

  /**
   * Replaces the value of a mapping with the specified value.
   *
   * @param index The index of the mapping whose value to set.
   * @param value The new value for the mapping.
   * @return The original value of the mapping.
   */
  public final Object a(int index, Object value) {
    index = (index << 1) + 1;
    final Object old = this.g[index];
    this.g[index] = value;
    return old;
  }

  /**
   * Returns the value from the {@code index}th mapping that this map contains.
   *
   * @param index The index of the mapping to return.
   * @return The value of the mapping at the specified index.
   */
  public final Object c(int index) {
    return this.g[(1 + (index << 1))];
  }

  /**
   * Ensure the array map can hold at least <var>minimumCapacity</var>
   * items.
   *
   * @param minimumCapacity The desired minimum size.
   */
  public final void a(int minimumCapacity) {
    // Never shrinks.
    if (this.f_2.length < minimumCapacity) {
      final int[] oarray = this.f_2;
      final Object[] oarray2 = this.g;
      this.e(minimumCapacity);
      if (this.h > 0) {
        System.arraycopy(oarray, 0, this.f_2, 0, this.h);
        System.arraycopy(oarray2, 0, this.g, 0, this.h << 1);
      }
      a(oarray, oarray2, this.h);
    }
  }

  /**
   * Removes the mapping at the given {@code index}.
   *
   * @param index The index of the mapping to remove.
   * @return The value of the removed mapping.
   */
  public final Object d(int index) {
    final Object old = this.g[(index << 1) + 1];
    // Removing the last entry releases the arrays to the caches.
    if (this.h <= 1) {
      a(this.f_2, this.g, this.h);
      this.f_2 = c.a;
      this.g = c.c;
      this.h = 0;
    } else if (this.f_2.length > 8 && this.h < this.f_2.length / 3) {
      // Shrinks when capacity exceeds 8 and under a third of it is used. Capacity 24 with 7
      // entries goes to 8, and capacity 36 with 11 entries goes to 16. Entries before and after
      // index are copied around the removed one.
      final int n = h > 8 ? h + (h >> 1) : 8;
      final int[] oarray = this.f_2;
      final Object[] oarray2 = this.g;
      this.e(n);
      --this.h;
      if (index > 0) {
        System.arraycopy(oarray, 0, this.f_2, 0, index);
        System.arraycopy(oarray2, 0, this.g, 0, index << 1);
      }
      if (index < this.h) {
        System.arraycopy(oarray, index + 1, this.f_2, index, this.h - index);
        System.arraycopy(oarray2, index + 1 << 1, this.g, index << 1, this.h - index << 1);
      }
    } else {
      --this.h;
      if (index < this.h) {
        System.arraycopy(this.f_2, index + 1, this.f_2, index, this.h - index);
        System.arraycopy(this.g, index + 1 << 1, this.g, index << 1, this.h - index << 1);
      }
      // Clears the freed last pair so the removed key and value are not retained.
      this.g[this.h << 1] = null;
      this.g[(this.h << 1) + 1] = null;
    }
    return old;
  }
}
