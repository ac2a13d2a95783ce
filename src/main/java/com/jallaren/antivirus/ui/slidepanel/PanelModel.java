package com.jallaren.antivirus.ui.slidepanel;

/**
 * Model interface.
 */
public interface PanelModel {

    /**
     * Sets the current position of the model.
     *
     * @param position the new position of the model.
     */
    void setPosition(int position);

    /**
     * Gets the current position of the model.
     *
     * @return the current position of the model.
     */
    int getPosition();

    /**
     * Gets the total number of pages of the model.
     *
     * @return the page count of the model.
     */
    int getPageCount();

    /**
     * Gets the minimum position of the model.
     *
     * @return the minimum position.
     */
    int getMinPosition();

    /**
     * Gets the maximum position of the model.
     *
     * @return the maximum position.
     */
    int getMaxPosition();

}
