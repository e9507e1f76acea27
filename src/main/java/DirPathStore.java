/*
 * Saves a source and a destination directory as one semicolon-joined line in pathInfo.txt in the
 * working directory, replacing any earlier file, and reads them back. readSourceDir must run
 * before readDestinDir, which only indexes the array that readSourceDir fills.
 */
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;

/*path字串含有
 * (0)來源端路徑
 * (1)目標端路徑
 */

public class DirPathStore {   
	String[] dirPath;

	//將來源端與目標端路徑寫入pathInfo.txt
	public void createTxt(String sourceDir, String destinDir){
		File pathInfo = new File("pathInfo.txt");
		if(pathInfo.exists()){
			pathInfo.delete();
		}
		try {
			pathInfo.createNewFile();
		    BufferedWriter bufWriter = null;
		    bufWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream( pathInfo, true )));
		    bufWriter.write(sourceDir+";"+destinDir);
		    System.out.println("路徑資訊存入pathInfo.txt檔");
		    bufWriter.close();
		} 
		catch (IOException e) {
			e.printStackTrace();
		}
	}

	//讀出pathInfo.txt中的路徑資訊
	public String readSourceDir(){
		dirPath = new String[2];
		FileReader fr = null;  
		BufferedReader br = null;
		try {
		    fr = new FileReader("pathInfo.txt");
		    br = new BufferedReader(fr);
		    // A path containing ';' shifts the split: "a;b;c" yields "b" as the destination. An
		    // empty file makes readLine return null, and the NullPointerException escapes the
		    // IOException catch.
		    dirPath = br.readLine().split(";");
		    fr.close();  
			br.close();
		}
		catch(IOException ex) { 
			System.out.println(ex.getMessage()); 
			}
		return dirPath[0];
	}
	
	public String readDestinDir(){
		return dirPath[1];
	}
}
