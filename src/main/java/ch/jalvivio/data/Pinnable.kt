package ch.jalvivio.data

/**
 * A list row that can be swiped open and kept open (pinned), as in LibrarySwipeableAdapter.
 */
interface Pinnable {
    var isPinned: Boolean
}
