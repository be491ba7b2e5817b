/*
 * Gives each namespace a one-letter prefix and returns the same prefix on later lookups.
 */
package com.evridex.soap;

import java.util.HashMap;
import java.util.Set;

final class NamespacePrefixes {

  private static final String[] prefixNames = {
          "a", "b", "c", "d", "e", "f", "g", "h", "i", "j"
  };

  private HashMap prefixMap;

  public NamespacePrefixes() {
    this.prefixMap = new HashMap();
  }

  public final String getPrefix(String ns) {
    String prefix = (String) this.prefixMap.get(ns);
    if (prefix == null) {
      // Takes the first unused letter, so the first namespace gets a and the second b; an eleventh
      // namespace runs off the array and throws.
      for (int i = 0; ; ++i) {
        prefix = prefixNames[i];
        if (!this.prefixMap.containsValue(prefix)) {
          this.prefixMap.put(ns, prefix);
          return prefix;
        }
      }
    }
    return prefix;
  }

  public final Set getNamespaces() {
    return this.prefixMap.keySet();
  }
}
