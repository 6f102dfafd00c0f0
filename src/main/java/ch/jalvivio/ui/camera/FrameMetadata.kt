package ch.jalvivio.ui.camera

/**
 * Size and rotation of one camera frame handed to TextRecognitionProcessor.
 */
class FrameMetadata(val width: Int, val height: Int, val rotation: Int)
