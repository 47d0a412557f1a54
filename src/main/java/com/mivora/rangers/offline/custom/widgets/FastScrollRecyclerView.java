package com.mivora.rangers.offline.custom.widgets;

/**
 * Holds the sectioned-adapter contract that the fast scroller reads its bubble text from.
 */
public class FastScrollRecyclerView {

    public interface SectionedAdapter {
        String getSectionTitle(int position);
    }
}
