/*
 * Lists three dialog modes, FILE_OPEN, FILE_SAVE and DIR_SELECT, with no extra state or behaviour.
 */
package ru.zalteria.businessplan;

enum DialogType {
	   FILE_OPEN,
	   FILE_SAVE,
	   DIR_SELECT;
	}
