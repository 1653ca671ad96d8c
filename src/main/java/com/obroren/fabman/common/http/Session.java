/*
 * Contract for a user session: an id whose validity invalidate ends, a map of string attributes,
 * and read-only identity data. That data covers the user's roles and the Vf ids the session has
 * defined, is homed in, currently uses, is authorized for or may manage.
 */
package com.obroren.fabman.common.http;

import java.util.Map;
import java.util.Set;

public interface Session {
    
    
    public String getId();

    
    public void invalidate();

    
    public boolean isValid();
    
    
    public boolean isContextManageable();
    
    
    public String getAttribute(String attributeName);

    
    public void setAttribute(String attributeName, String attributeValue);

    
    public void removeAttribute(String attributeName);
    

    public Map<String, String> getAttributes();

    
    public boolean isAdEnabled();
    
    
    public boolean isVfSupported();
    
    
    public boolean isVfEnabled();

    
    public String getUsername();
    
    
    public String getRole();
    
    
    public int getHomeVfId();
    
    
    public int getCurrentVfId();

    
    public String getChassisAccessRole();    
    
    
    public Set<Integer> getDefinedVfIds();

    
    /**
     * Keys are Vf ids; each value is the role granted for that id.
     */
    public Map<Integer,String> getAuthorizedVfIdRoleMap();

    
    public Set<Integer> getManageableVfIds();

}
