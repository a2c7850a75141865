package blob.backend;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;

import com.badlogic.gdx.Files.FileType;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * A libGDX file handle that reads internal files from the app's bundled assets; other types are
 * plain files.
 */
public final class AssetFileHandle extends FileHandle {
    private final AssetLoader files;
    private final AssetManager assets;

    AssetFileHandle(AssetLoader files, String fileName, FileType type) {
        super(fileName.replace('\\', '/'), type);
        this.files = files;
        this.assets = files.assets;
    }

    AssetFileHandle(AssetLoader files, File file, FileType type) {
        super(file, type);
        this.files = files;
        this.assets = files.assets;
    }

    private String assetPath() {
        return file.getPath().replace('\\', '/');
    }

    @Override
    public FileHandle child(String name) {
        name = name.replace('\\', '/');
        if (file.getPath().length() == 0) {
            return new AssetFileHandle(files, new File(name), type);
        }
        return new AssetFileHandle(files, new File(file, name), type);
    }

    @Override
    public FileHandle sibling(String name) {
        name = name.replace('\\', '/');
        if (file.getPath().length() == 0) {
            throw new GdxRuntimeException("Cannot get the sibling of the root.");
        }
        File parent = file.getParentFile();
        return new AssetFileHandle(files, parent == null ? new File(name) : new File(parent, name), type);
    }

    @Override
    public FileHandle parent() {
        File parent = file.getParentFile();
        return new AssetFileHandle(files, parent == null ? new File("") : parent, type);
    }

    @Override
    public InputStream read() {
        if (type != FileType.Internal) {
            return super.read();
        }
        try {
            return assets.open(assetPath());
        } catch (IOException e) {
            throw new GdxRuntimeException("Error reading file: " + file + " (" + type + ")", e);
        }
    }

    @Override
    public FileHandle[] list() {
        if (type != FileType.Internal) {
            return super.list();
        }
        try {
            String[] names = assets.list(assetPath());
            FileHandle[] handles = new FileHandle[names.length];
            for (int i = 0; i < names.length; i++) {
                handles[i] = child(names[i]);
            }
            return handles;
        } catch (IOException e) {
            throw new GdxRuntimeException("Error listing children: " + file + " (" + type + ")", e);
        }
    }

    @Override
    public boolean isDirectory() {
        if (type != FileType.Internal) {
            return super.isDirectory();
        }
        try {
            return assets.list(assetPath()).length > 0;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public boolean exists() {
        if (type != FileType.Internal) {
            return super.exists();
        }
        try {
            assets.open(assetPath()).close();
            return true;
        } catch (Exception e) {
            try {
                return assets.list(assetPath()).length > 0;
            } catch (Exception ignored) {
                return false;
            }
        }
    }

    @Override
    public long length() {
        if (type == FileType.Internal) {
            try (AssetFileDescriptor fd = assets.openFd(assetPath())) {
                return fd.getLength();
            } catch (IOException | RuntimeException e) {
                // compressed assets have no descriptor: the length is counted by reading them
            }
        }
        return super.length();
    }

    @Override
    public long lastModified() {
        return type == FileType.Internal ? 0 : super.lastModified();
    }

    @Override
    public File file() {
        return type == FileType.Local ? new File(files.localPath, file.getPath()) : super.file();
    }
}
