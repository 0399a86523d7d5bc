/*
 * Class loader that intercepts two kinds of class names before normal parent delegation.
 * lib.Profiles is read as raw bytes from lib/Profiles.class under the working directory, defined
 * by this loader and cached in deTool.profilesClassMain. Names listed in deTool.ImportArray are
 * loaded from their jar in deTool.JarArray through a URLClassLoader created once per jar. Any
 * other name goes to the parent loader.
 */
package core;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLConnection;
import java.util.logging.Level;
import java.util.logging.Logger;

public class myClassLoader extends ClassLoader {

    public myClassLoader(ClassLoader parent) {
        super(parent);
    }

    @Override
    public Class loadClass(String name) throws ClassNotFoundException {

        try {
            
            if (name.equals("lib.Profiles")) {
            
                // The cached class is returned on later calls, so the file is read only until one
                // definition succeeds. If the read fails, classData is null, the length access
                // throws, and the catch below turns that into a ClassNotFoundException.
                if (deTool.profilesClassMain == null) {
                    byte[] classData = LoadClassObject("/lib/Profiles.class");
                    deTool.profilesClassMain = this.defineClass(name, classData, 0, classData.length);
                }
                return deTool.profilesClassMain;
                
            } else if (deTool.ImportArray.length > 0) {
                for (int i = 0; i < deTool.ImportArray.length; i++) {
                    if (name.equals(deTool.ImportArray.ImportStr[i])) {
                        for (int j = 0;j<deTool.JarArray.length;j++) {
                            if (deTool.ImportArray.ImportFile[i].equals(deTool.JarArray.Name[j])) {
                                if (deTool.JarArray.ClassMain[j] == null) {
                                    String currentDir = (new File("")).getAbsolutePath();
                                    // The file path is the working directory joined to ImportFile
                                    // with no separator added, so ImportFile must carry its own
                                    // leading separator.
                                    ClassLoader cl = new URLClassLoader(new URL[] {new File(currentDir+deTool.ImportArray.ImportFile[i]).toURI().toURL()});
                                    deTool.JarArray.ClassMain[j] = cl.loadClass(name); 
                                }
                                // The jar's loader serves every class imported from that jar.
                                return deTool.JarArray.ClassMain[j].getClassLoader().loadClass(name);
                            }
                        }
                    }
                }
            } 
                
            return super.loadClass(name);
            
        } catch (ClassNotFoundException ex) {
            throw ex;
        } catch (Exception ex) {
            Logger.getLogger(deTool.class.getName()).log(Level.SEVERE, null, ex);
            deTool.Log(deTool.ExToString(ex),-1);
            throw new ClassNotFoundException(name, ex);
        }
        
    }

    /**
     * Reads the file at the working directory's canonical path plus PathSuffix through a file: URL
     * connection, one byte at a time, and returns the bytes. On any exception it logs and returns
     * null.
     */
    private byte[] LoadClassObject(String PathSuffix) {

        byte[] classData = null;

        try {

            String currentDir = (new File("")).getCanonicalPath();
            File classFile = new File(currentDir + PathSuffix);
            String url = "file:" + classFile.getCanonicalPath();
            URL myUrl = new URL(url);
            URLConnection connection = myUrl.openConnection();
            InputStream input = connection.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            int data = input.read();
            while (data != -1) {
                buffer.write(data);
                data = input.read();
            }
            input.close();
            classData = buffer.toByteArray();

        } catch (Exception ex) {

            Logger.getLogger(deTool.class.getName()).log(Level.SEVERE, null, ex);
            deTool.Log(deTool.ExToString(ex),-1);
            
        }

        return (classData);

    }

}
