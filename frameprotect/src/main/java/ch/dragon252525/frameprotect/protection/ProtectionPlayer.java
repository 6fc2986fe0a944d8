/*
 * Holds a player's integer id, used by protections for owner and member checks, with uuid and
 * name, and an edit mode that starts as NONE with optional extra info. Setting a mode without info
 * clears any info left from an earlier mode, so info never outlasts the mode it came with.
 */
package ch.dragon252525.frameprotect.protection;

import ch.dragon252525.frameprotect.enums.EditMode;

public class ProtectionPlayer {
	private int id;
	private String uuid;
	private String name;
	private EditMode editMode;
	private Object additionalInfo;

	public ProtectionPlayer(int id, String uuid, String name) {
		this.id = id;
		this.uuid = uuid;
		this.name = name;
		this.editMode = EditMode.NONE;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getUuid() {
		return uuid;
	}

	public String getName() {
		return name;
	}

	public EditMode getEditMode() {
		return editMode;
	}
	
	public Object getAdditionalInfo() {
		return additionalInfo;
	}

	public void setEditMode(EditMode editMode) {
		this.editMode = editMode;
		additionalInfo = null;
	}

	public void setEditMode(EditMode editMode, Object additionalInfo) {
		this.editMode = editMode;
		this.additionalInfo = additionalInfo;
	}

}
