package cn.dradaria.flycow.controller;

import java.io.File;
import java.io.IOException;

/**Resource Define.
 * 
 *
 */
public interface Resource {

	    /**判断资源是否存在
	     */
	    boolean exists();

	    /** 判断资源是否可读
	     */
	    boolean isOpen();

	    /**Return a File handle for this resource
	     * @throws IOException if the resource cannot be resolved as a file
	     */
	    File getFile() throws IOException;

	    /**创建相应资源。
	     * @throws IOException on resolution failure
	     */
	    Resource createRelative(String relativePath) throws IOException;


	    /**返回文件名
	     */
	    String getFilename();

	    /**返回文件的描述
	     */
	    String getDescription();

	    String getPath();

}
