package com.jallaren.antivirus.ui.slidepanel;

/**
 * A provider for page titles.
 */
public interface TitleProvider {

    /**
     * Gets the title of the specified page.
     *
     * @param position the position of the page to get.
     * @return the title of the specified page.
     */
    String getTitle(int position);

}
