package com.example.tjhd.questions_submitted.eventbus;

/** Posted when a comment was added, so the screens showing comments reload them. */
public class comments_Event {
}
