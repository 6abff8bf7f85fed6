package com.garletia.weave.reader

import java.nio.charset.Charset

/**
 * The source reader for UTF-8 input.
 */
class UTF8StreamSourceReader(randomAccess: SeekableStream, charset: Charset) extends StreamSourceReader(randomAccess, charset)
