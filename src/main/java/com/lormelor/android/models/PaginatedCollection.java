/*
 * Base class for paged lists that reports their page count.
 */
package com.lormelor.android.models;

public class PaginatedCollection {

    private Meta meta;

    /**
     * Defaults to one page when meta is absent, so a collection without meta still reports a
     * single page.
     */
    public int getTotalPages() {
        return (meta == null ? 1 : meta.totalPages);
    }
    
    private class Meta {
        public int totalPages;
    }
}
