/*
 * Three public fields that the caller sets directly; nothing checks them.
 */
package com.lfo.directorychooser;

/**
 * Stand-in for the folder chooser library's settings, which no registry serves: only the fields
 * that the app sets. The chooser starts at initialDirectory.
 */
public class DirectoryChooserConfig {
    public String newDirectoryName;
    public String initialDirectory;
    public boolean allowNewDirectoryNameModification;
}
