// Stand-in for the Azure Mobile Apps Android client: a small working replacement of the
// MobileServiceList members this app calls (a mutable list of read results).
package com.microsoft.windowsazure.mobileservices;

import java.util.ArrayList;
import java.util.Collection;

public class MobileServiceList<E> extends ArrayList<E> {
    private final int totalCount;

    public MobileServiceList(Collection<E> items, int totalCount) {
        super(items);
        this.totalCount = totalCount;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
