/*
 * Orders strings case-insensitively and compares runs of digits first by length and then digit by
 * digit, so "file9" sorts before "file10". It also skips spaces, treats hyphens as underscores and
 * puts null first.
 */
package com.dallara.sitpm.common;

import java.util.Comparator;

public class NaturalStringComparator implements Comparator {

  @Override
  public int compare(Object left, Object right) {
    if (left == null && right == null) {
      return 0;
    } else if (left == null) {
      return -1;
    } else if (right == null) {
      return +1;
    }

    // Non-String arguments throw ClassCastException.
    String lhs = (String) left;
    String rhs = (String) right;

    // Hyphens are compared as underscores.
    lhs = lhs.replace('-', '_');
    rhs = rhs.replace('-', '_');

    int indexLeft  = 0;
    int indexRight = 0;

    while (true) {
      char charLeft  = safeCharAt(lhs, indexLeft);
      char charRight = safeCharAt(rhs, indexRight);

      while (Character.isSpaceChar(charLeft) && charLeft != '0') {
        indexLeft++;
        charLeft = safeCharAt(lhs, indexLeft);
      }

      while (Character.isSpaceChar(charRight) && charRight != '0') {
        indexRight++;
        charRight = safeCharAt(rhs, indexRight);
      }

      if (Character.isDigit(charLeft)
          && Character.isDigit(charRight)) {
        int rv;

        // Equal digit runs give 0, and the loop then steps through them char by char.
        if ((rv = compareSequence(lhs.substring(indexLeft),
                                  rhs.substring(indexRight))) != 0) {
          return rv;
        }
      }

      if (charLeft == '\0' && charRight == '\0') {
        // Strings that match after lowercasing and skipping spaces fall back to case-sensitive
        // compareTo, so "A" sorts before "a".
        return lhs.compareTo(rhs);
      }

      // A string that ends first yields '\0', which sorts it before any longer string with the
      // same start.
      if (charLeft < charRight) {
        return -1;
      } else if (charLeft > charRight) {
        return +1;
      }

      indexLeft++;
      indexRight++;
    }
  }

  private char safeCharAt(String s, int i) {
    if (i >= s.length()) {
      return '\0';
    }
    return Character.toLowerCase(s.charAt(i));
  }

  /**
   * For "9" against "10", '9' > '1' sets winning to +1, but the left run ends first, so the
   * shorter run returns -1. Only runs of equal length use winning, which holds the first differing
   * digit.
   */
  private int compareSequence(String lhs, String rhs) {
    int winning = 0;

    int indexLeft  = 0;
    int indexRight = 0;

    while (true) {
      char left  = safeCharAt(lhs, indexLeft);
      char right = safeCharAt(rhs, indexRight);

      if (!Character.isDigit(left) && !Character.isDigit(right)) {
        return winning;
      } else if (!Character.isDigit(left)) {
        return -1;
      } else if (!Character.isDigit(right)) {
        return +1;
      } else if (left < right) {
        if (winning == 0) {
          winning = -1;
        }
      } else if (left > right) {
        if (winning == 0) {
          winning = +1;
        }
      } else if (left == '\0' && right == '\0') {
        return winning;
      }

      indexLeft++;
      indexRight++;
    }
  }
}
