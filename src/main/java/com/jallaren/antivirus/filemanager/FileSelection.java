package com.jallaren.antivirus.filemanager;

import java.io.File;
import java.util.LinkedHashSet;

/**
 * The files ticked in the browser, in the order they were ticked. Ticks survive moving between
 * directories, so one scan can cover files from several of them.
 */
class FileSelection
{
    private LinkedHashSet selected=new LinkedHashSet();
    /** The directory the browser lists now. */
    private File currentDirectory=null;

    void setCurrentDirectory(File paramFile)
    {
        this.currentDirectory=paramFile;
    }

    void add(File paramFile)
    {
        this.selected.add(paramFile);
    }

    void remove(File paramFile)
    {
        this.selected.remove(paramFile);
    }

    boolean isSelected(File paramFile)
    {
        return this.selected.contains(paramFile);
    }

    /**
     * The live set, not a copy; ScanSelectedClickListener clones it before handing it on.
     */
    LinkedHashSet getSelected()
    {
        return this.selected;
    }

    void release()
    {
        this.selected.clear();
        this.currentDirectory=null;
    }
}
