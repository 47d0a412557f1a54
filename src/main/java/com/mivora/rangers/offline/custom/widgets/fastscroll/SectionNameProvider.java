package com.mivora.rangers.offline.custom.widgets.fastscroll;

/**
 * An adapter that gives the fast scroller's bubble a name for each position.
 */
public interface SectionNameProvider {
    String getSectionName(int position);
}
