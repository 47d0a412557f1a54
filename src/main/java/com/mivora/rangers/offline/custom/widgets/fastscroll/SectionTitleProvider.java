package com.mivora.rangers.offline.custom.widgets.fastscroll;

/**
 * An adapter that gives the fast scroller's bubble a title for each position.
 */
public interface SectionTitleProvider {
    String getSectionTitle(int position);
}
