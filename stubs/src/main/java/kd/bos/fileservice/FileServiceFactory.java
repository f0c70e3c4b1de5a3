// Stand-in for the platform's FileServiceFactory.
package kd.bos.fileservice;

public class FileServiceFactory {

    public static FileService getImageFileService() {
        return new FileService();
    }
}
