// Stand-in for AndroidVideoCache's FileNameGenerator (com.danikula.videocache.file), which is not
// served here: the interface the cache asks for the file name a URL is cached under.
package com.danikula.videocache.file;

public interface FileNameGenerator {
    String generate(String url);
}
