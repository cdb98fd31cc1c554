/*
 * Resolves a class name to a Class narrowed to a WPPanel subclass, or returns null for a null
 * name. When the normal lookup fails and bytes are supplied, the bytes are defined, linked and
 * returned from this loader. Otherwise the result comes from Class.forName, and it is null if that
 * cannot find the name.
 */
package galsatra.core;

final class PanelClassLoader extends ClassLoader
{

    public PanelClassLoader()
    {
    }

    public final Class loadPanelClass(String className, byte data[])
    {
        Class panelClass = null;
        
        if(className == null)
            return panelClass;
        else{
            try{
                // A class found here is not returned; control falls through to Class.forName
                // below, whose result replaces it.
                panelClass = super.loadClass(className);
            }catch(ClassNotFoundException e){
                if(data != null && data.length > 0){
                    panelClass = null;
                    try{
                        panelClass = defineClass(className, data, 0, data.length);
                        if(panelClass != null){
                            resolveClass(panelClass);
                            // asSubclass throws ClassCastException if the defined class does not
                            // extend WPPanel.
                            panelClass =panelClass.asSubclass(galsatra.pub.WPPanel.class);
                            return panelClass;
                        }
                    }catch(ClassFormatError e1){} 
                    //if catched ClassFormatError, then find in the Class.forName
                }
            }
            
            try{
                // Class.forName with one argument uses the loader of PanelClassLoader's own class,
                // not this instance.
                panelClass = Class.forName(className).asSubclass(galsatra.pub.WPPanel.class);
            }catch (ClassNotFoundException e){
                panelClass = null;
            }
            
            return panelClass;
        } 
    }

}
