/*
 * Copies an ObjectIterable's elements in iteration order: toCollection adds each one to a supplied
 * collection and returns that same collection, toArrayList supplies a new ArrayList for it, and
 * toList passes that list through ReadOnlyLists.optimize. Every entry point checks its arguments
 * for null first.
 */
package app.iterables;

import collections.ReadOnlyLists;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import checks.ParameterChecks;

abstract class IterablesKt extends IterablesBase {

    public static final Collection toCollection(ObjectIterable source, Collection destination) {
        ParameterChecks.checkParameterNotNull(source, "<this>");
        ParameterChecks.checkParameterNotNull(destination, "destination");
        Iterator iterator = source.iterator();
        while (iterator.hasNext()) {
            Object o = iterator.next();
            // Whether duplicates are kept, and in what order, is decided by the destination's own
            // add.
            destination.add(o);
        }
        return destination;
    }

    // Copies the elements into a new list and hands it back in read-only form.
    public static List toList(ObjectIterable source) {
        ParameterChecks.checkParameterNotNull(source, "<this>");
        return ReadOnlyLists.optimize(toArrayList(source));
    }

    public static final List toArrayList(ObjectIterable source) {
        ParameterChecks.checkParameterNotNull(source, "<this>");
        return (List) toCollection(source, new ArrayList());
    }
}
