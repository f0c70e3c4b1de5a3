// Stand-in for the platform's FileService: a file id is its own path.
package kd.bos.fileservice;

public class FileService {

    public String getRealPath(String id) {
        return id;
    }
}
