/*
 * Filters a Swing file chooser by file-name suffix, always showing directories so the user can
 * navigate; the suffix ".*" accepts every file, and the description shows the suffix after an
 * asterisk.
 */
package zenbeto;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class CustomizedFilter extends FileFilter {

	String extension = ".*";

	public CustomizedFilter(String ext) {		
		this.extension = ext;
	}

	@Override
	public boolean accept(File file) {
		if (file.isDirectory()) {
			return true;
		}

		String filename = file.getName();
		if (filename.endsWith(extension) || extension.equalsIgnoreCase(".*")) {
			return true;
		}
		return false;
	}

	@Override
	public String getDescription() {
		return "*" + extension;
	}
}
