package com.github.drapostolos.rdp4j;

/**
 * STAND-IN for rdp4j's InitialContentListener (com.github.drapostolos:rdp4j is not served here): told the files
 * found by the first poll.
 */
public interface InitialContentListener {

	void initialContent(InitialContentEvent event);
}
