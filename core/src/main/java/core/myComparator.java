package core;

import java.util.Comparator;

/**
 * Orders the function and constant names that SortedStringList hands to ParseFunctions. ReplaceAll
 * only replaces at operator boundaries, so plain string order is enough.
 */
public class myComparator implements Comparator<String> {

    @Override
    public int compare(String a, String b) {
        return a.compareTo(b);
    }
}
