package com.talriro.navigator.abstractions;

public enum EditorMode
{
	/**
	 * Edit mode: new (create)
	 */
	NEW(1),
	
	/**
	 * Edit mode: update
	 */
	UPDATE(2),
	
	/**
	 * Edit mode: view only
	 */
	VIEW(3),
	
	/**
	 * Edit mode: insert tab/panel
	 */
	INSERT(4);

	private int id;

	private EditorMode(final int anId)
	{
		this.id = anId;
	}

	public int getId()
	{
		return id;
	}

	/**
	 * Linear search over the ids 1 to 4. An unknown id returns null instead of throwing, unlike
	 * the built-in valueOf(String).
	 */
	public static EditorMode valueOf(final int anId)
	{
		for (EditorMode value : values())
		{
			if (value.getId() == anId) return value;
		}
		return null;
	}

}
