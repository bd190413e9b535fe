package com.example.tjhd.project_details.event;

/** EventBus event: the user's rights changed; screens read them again. */
public class refreshAuth {
}
