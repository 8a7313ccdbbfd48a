package weltara;

import RoZTools.Jaza2Dotty.ASTZState;
import RoZTools.Jaza2Dotty.JazaStateParser;
import RoZTools.Jaza2Dotty.JazaStateParserSomeVisitor;
import RoZTools.Jaza2Dotty.JazaStateParserVisitor;

import fr.lig.vasco.roz.main.RoZ;
import fr.lig.vasco.roz.utils.LogUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.StringTokenizer;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;

/**
 * The main window class for the JAZA GUI.
 */

public class WeltaRa extends JFrame
{
// Other WeltaRa class variables
String	                dottyPrgm[];
private Trace2Tree trace2tree;

// JFileChooser
private JFileChooser	monFileChooser = new JFileChooser();

// Jpanel variables
public JTextArea	    textInJaza;
public JTextArea	    textOutJaza;
public JTextField       RoZFileNameText;

private JFileChooser	rozFileChooser = new JFileChooser();

private HandleFiles rozHF =  new HandleFiles( rozFileChooser, "LastUMLFileName.txt")  ;

// The jaza parameter
Exec	jaza;

// History variables
String	histoIn    = new String();;
String	histoOut   = new String();;
String	histoInAndOut  = new String();;
/**
 * Set only after a successful RoZ run; null until then, which disables the change check.
 */
private File UMLFile = null;
private String UMLFilename;
/**
 * Modification time of UMLFile when RoZ last processed it.
 */
private long UMLFilelastmodified;

/**
 * This constructor allows to change the graphic ambience
 * and create the components for the WeltaRa.
 */
public WeltaRa(Exec jaza, String dottyPrgm[])
{
    //Remove or set to SystemLookAndFeel to have the Look and Feel of the OS
    try {
        // Set before any component is built so they all take the system look; on failure the
        // default look stays.
        UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    } catch(Exception e) {
    }

	this.jaza=jaza;
	setTitle("Jaza GUI");
	this.dottyPrgm=dottyPrgm;

		// Definition of JMenuBar and JMenus
	JMenuBar	jMenuBar		= new JMenuBar();
	JMenu		jMenuFile		= new JMenu("File");
	JMenu		jMenuEdit		= new JMenu("Edit");
	JMenu		jMenuView		= new JMenu("View");
	JMenu		jMenuHisto		= new JMenu("History");
	JMenu		jMenuTools		= new JMenu("Tools");
	JMenu		jMenuJaza		= new JMenu("Jaza Commands");

		// Definition of JMenuItems
	JMenuItem	jMenuOpen		= new JMenuItem("Open Input File");
	JMenuItem	jMenuExit		= new JMenuItem("Exit");

	JMenuItem	jMenuClearInput		= new JMenuItem("Clear Input");
	JMenuItem	jMenuClearOutput	= new JMenuItem("Clear Output");
	JMenuItem	jMenuClearInputAndOutput= new JMenuItem("Clear Input and Output");

	JMenuItem	jMenuHistoryIn		= new JMenuItem("Input History");
	JMenuItem	jMenuHistoryOut		= new JMenuItem("Output History");
	JMenuItem	jMenuHistoryInAndOut	= new JMenuItem("Input and Output History");
	JMenuItem	jMenuClearHistory	= new JMenuItem("Clear All History");

	JMenuItem	jMenuUndo		= new JMenuItem("Undo");
	JMenuItem	jMenuSendJazaInput	= new JMenuItem("Send Jaza Input");
	JMenuItem       jMenuCheckGlobalInvariant = new JMenuItem("Check Global Invariant");
	JMenuItem	jMenuReset		= new JMenuItem("Reset");
	JMenuItem	jMenuLoad		= new JMenuItem("Load Z file");
	
	JMenuItem	jMenuOutputToFile	= new JMenuItem("Text Output To File");
	JMenuItem	jMenuTextFileToDotty	= new JMenuItem("Text File To Dotty");
	JMenuItem	jMenuCurrToDotty	= new JMenuItem("Curr To Dotty");
	JMenuItem	jMenuWhy			= new JMenuItem("Why?");
    JMenuItem	jMenuRoZ			= new JMenuItem("RoZ");
    JMenuItem	jMenuRoZ2			= new JMenuItem("RoZ another UML file");

		// Definition of the JMenu hierarchy
	jMenuFile.add(jMenuOpen);
	jMenuFile.add(jMenuExit);

	jMenuEdit.add(jMenuClearInput);
	jMenuEdit.add(jMenuClearOutput);
	jMenuEdit.add(jMenuClearInputAndOutput);

	jMenuView.add(jMenuHisto);
	jMenuView.add(jMenuClearHistory);

	jMenuHisto.add(jMenuHistoryIn);
	jMenuHisto.add(jMenuHistoryOut);
	jMenuHisto.add(jMenuHistoryInAndOut);

	jMenuTools.add(jMenuJaza);
	jMenuTools.add(jMenuOutputToFile);
	jMenuTools.add(jMenuTextFileToDotty);
	jMenuTools.add(jMenuCurrToDotty);
	jMenuTools.add(jMenuWhy);
    jMenuTools.add(jMenuRoZ);
    jMenuTools.add(jMenuRoZ2);

	jMenuJaza.add(jMenuUndo);
	jMenuJaza.add(jMenuSendJazaInput);
	jMenuJaza.add(jMenuCheckGlobalInvariant);
	jMenuJaza.add(jMenuReset);
	jMenuJaza.add(jMenuLoad);

	jMenuBar.add(jMenuFile);
	jMenuBar.add(jMenuEdit);
	jMenuBar.add(jMenuView);
	jMenuBar.add(jMenuTools);

	setJMenuBar(jMenuBar);

		// Definition of the JPanels
	JPanel		panelInJaza		= new JPanel();
	JPanel		panelOutJaza		= new JPanel();
	
	JPanel          panelRoZFileName	= new JPanel();
	JPanel		panelTexts		= new JPanel();
	JPanel		panelButtons		= new JPanel();

	JScrollPane	jScrollPane1		= new JScrollPane();
	JScrollPane	jScrollPane2		= new JScrollPane();

		// Definition of the JText
	textInJaza		= new TextAreaWithKeyListener(this);
	textOutJaza		= new JTextArea();
	textOutJaza.setEditable(false);
	textOutJaza.setBackground(Color.LIGHT_GRAY);
	
    RoZFileNameText     = new JTextField();
    RoZFileNameText.setEditable(false);

		// Definition of the JButton
	JButton		jButtonSendCommandToJaza	= new JButton("Send Jaza Input");
	JButton		jButtonCurrToDotty		= new JButton("Curr to Dotty");
	JButton		jButtonWhy			= new JButton("Why?");
	JButton		jButtonUndo			= new JButton("Undo");
	JButton		jButtonCurr			= new JButton("Curr");
	JButton		jButtonReset			= new JButton("Reset");
	JButton		jButtonLoad			= new JButton("Load Z file");
	JButton		jButtonCheckGlobalInvariant	= new JButton("Check Global Invariant");
	JButton		jButtonRoZ	                = new JButton("RoZ");
    // The RoZ logo is read from a URL; a text button is used if it cannot be loaded
    String path = "https://images.example/RoZLogoSmall.jpg";
    URL url = null;
    try {
        url = new URL(path);
    } catch (MalformedURLException e) {
        e.printStackTrace();
    }
    BufferedImage image = null;
	JButton		jButtonRoZLogo = null;
	
    try {
       // A null URL from the failed parse above also ends up in the catch, giving the red text
       // button.
       image = ImageIO.read(url);
       jButtonRoZLogo = new JButton( new ImageIcon(image) );
    } catch (Exception e) {
       jButtonRoZLogo = new JButton( " RoZ ");
	   jButtonRoZLogo.setForeground( Color.RED);
    }

		// Definition of the JPanels
	panelInJaza.setLayout(new BorderLayout());
	panelInJaza.setBorder(BorderFactory.createTitledBorder("Jaza Input:"));
	jScrollPane1.setViewportView(textInJaza);
	panelInJaza.add(jScrollPane1);

	panelOutJaza.setLayout(new BorderLayout());
	panelOutJaza.setBorder(BorderFactory.createTitledBorder("Jaza Output:"));
	jScrollPane2.setViewportView(textOutJaza);
	panelOutJaza.add(jScrollPane2);

	panelRoZFileName.setLayout(new BorderLayout());
    panelRoZFileName.add(jButtonRoZLogo, BorderLayout.WEST ) ;
    panelRoZFileName.add(RoZFileNameText, BorderLayout.CENTER ) ;
    panelRoZFileName.add(jButtonRoZ, BorderLayout.EAST ) ;
	
	panelTexts.setLayout(new GridLayout(2,1));
	panelTexts.add(panelInJaza);
	panelTexts.add(panelOutJaza);

	// A GridLayout with a nonzero row count ignores the column count, so the eight buttons share
	// one row.
	panelButtons.setLayout(new GridLayout(1,2));
	panelButtons.add(jButtonSendCommandToJaza);
	panelButtons.add(jButtonCurrToDotty);
	panelButtons.add(jButtonWhy);
	panelButtons.add(jButtonUndo);
	panelButtons.add(jButtonCurr);
	panelButtons.add(jButtonReset);
	panelButtons.add(jButtonLoad);
	panelButtons.add(jButtonCheckGlobalInvariant);

		// Definition of Container c
	Container c = getContentPane();
	c.setLayout(new BorderLayout());
	c.add(panelRoZFileName, BorderLayout.NORTH);
	c.add(panelTexts, BorderLayout.CENTER);
	c.add(panelButtons, BorderLayout.SOUTH);

	pack();
	// Overrides the size computed by pack.
	setSize(800,600);

	// Must exist before any listener can run, since every sent command is added to this tree.
	trace2tree = new Trace2Tree(this);
	trace2tree.setVisible(true);
	setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);

		// Definition of ActionListener for the JMenuItems
	jMenuOpen.addActionListener(new ActionListener()
	{
	  public void actionPerformed(ActionEvent event)
	  {
	    textFileToJaza();
	  }
	});
	jMenuExit.addActionListener(new ActionListener()
	{
	  public void actionPerformed(ActionEvent event)
	  {
	    System.exit(0);
	  }
	});

	jMenuClearInput.addActionListener(new ActionListener()
	{
	  public void actionPerformed(ActionEvent event)
	  {
	    textInJaza.setText("");
	  }
	});
	jMenuClearOutput.addActionListener(new ActionListener()
	{
	  public void actionPerformed(ActionEvent event)
	  {
	    textOutJaza.setText("");
	  }
	});
	jMenuClearInputAndOutput.addActionListener(new ActionListener()
	{
	  public void actionPerformed(ActionEvent event)
	  {
	    textInJaza.setText("");
	    textOutJaza.setText("");
	  }
	});

	jMenuHistoryIn.addActionListener(new ActionListener()
	{
	  public void actionPerformed(ActionEvent event)
	  {
	    displayHistory(1);
	  }
	});
	jMenuHistoryOut.addActionListener(new ActionListener()
	{
	  public void actionPerformed(ActionEvent event)
	  {
	    displayHistory(2);
	  }
	});
	jMenuHistoryInAndOut.addActionListener(new ActionListener()
	{
	  public void actionPerformed(ActionEvent event)
	  {
	    displayHistory(3);
	  }
	});
	jMenuClearHistory.addActionListener(new ActionListener()
	{
	  public void actionPerformed(ActionEvent event)
	  {
	    histoIn = "";
	    histoOut = "";
	    histoInAndOut="";
	  }
	});

	jMenuUndo.addActionListener(new ActionListener()
	{
	  public void actionPerformed(ActionEvent event)
	  {
	    // Replaces anything typed in the input area with the single command before sending.
	    textInJaza.setText("undo\n");
	    sendCommandToJaza();
	  }
	});
	jMenuSendJazaInput.addActionListener(new ActionListener()
	{
	  public void actionPerformed(ActionEvent event)
	  {
	    sendCommandToJaza();
	  }
	});
	jMenuCheckGlobalInvariant.addActionListener(new ActionListener()
	{
	  public void actionPerformed(ActionEvent event)
	   {
	    textInJaza.setText("; CheckGlobalInvariant\n");
	    sendCommandToJaza();
	  }
	});
	jMenuReset.addActionListener(new ActionListener()
	{
	  public void actionPerformed(ActionEvent event)
	  {
	    textInJaza.setText("reset\n");
	    sendCommandToJaza();
	  }
	});
	// Load Z file
	jMenuLoad.addActionListener(new ActionListener()
	{
	  public void actionPerformed(ActionEvent event)
	  {
	    loadZFile();
	  }
	});



	jMenuOutputToFile.addActionListener(new ActionListener()
	{
	  public void actionPerformed(ActionEvent event)
	  {
	    jazaToTextFile();
	  }
	});
	jMenuTextFileToDotty.addActionListener(new ActionListener()
	{
	  public void actionPerformed(ActionEvent event)
	  {
	    jazaToDotty();
	  }
	});
	jMenuCurrToDotty.addActionListener(new ActionListener()
	{
	  public void actionPerformed(ActionEvent event)
	  {
	    currToDotty();
	  }
	});
	jMenuWhy.addActionListener(new ActionListener()
	{
	  public void actionPerformed(ActionEvent event)
	  {
	    why();
	  }
	});
    jMenuRoZ.addActionListener(new ActionListener()
    {
        public void actionPerformed(ActionEvent event)
        {
            launchRoZ();
        }
    });
    jMenuRoZ2.addActionListener(new ActionListener()
    {
        public void actionPerformed(ActionEvent event)
        {   resetUMLFilename();
            launchRoZ();
        }
    });

		// Definition of ActionListener for the JButtons
	jButtonSendCommandToJaza.addActionListener(new ActionListener()
	{
	  public void actionPerformed(ActionEvent event)
	  {
	    sendCommandToJaza();
	  }
	});
	jButtonCurrToDotty.addActionListener(new ActionListener()
	{
	  public void actionPerformed(ActionEvent event)
	  {
	    currToDotty();
	  }
	});
	jButtonWhy.addActionListener(new ActionListener()
	{
	  public void actionPerformed(ActionEvent event)
	  {
	    why();
	  }
	});
	jButtonUndo.addActionListener(new ActionListener()
	{
	  public void actionPerformed(ActionEvent event)
	  {
	    textInJaza.setText("undo\n");
	    sendCommandToJaza();
	  }
	});
	jButtonCurr.addActionListener(new ActionListener()
	{
	  public void actionPerformed(ActionEvent event)
	  {
	    textInJaza.setText("curr\n");
	    sendCommandToJaza();
	  }
	});
	jButtonReset.addActionListener(new ActionListener()
	{
	  public void actionPerformed(ActionEvent event)
	  {
	    textInJaza.setText("reset\n");
	    sendCommandToJaza();
	  }
	});
	// Load Z file
	jButtonLoad.addActionListener(new ActionListener()
	{
	  public void actionPerformed(ActionEvent event)
	  {
	    loadZFile();
	  }
	});
	jButtonCheckGlobalInvariant.addActionListener(new ActionListener()
	{
	  public void actionPerformed(ActionEvent event)
	   {
	    textInJaza.setText("; CheckGlobalInvariant\n");
	    sendCommandToJaza();
	  }
	});

	// RoZ Button
	jButtonRoZ.addActionListener(new ActionListener()
	{
	  public void actionPerformed(ActionEvent event)
	  {
	    launchRoZ();
	  }
	});
    jButtonRoZLogo.addActionListener(new ActionListener()
	{
	  public void actionPerformed(ActionEvent event)
	  {
	    launchRoZ();
	  }
	});



}//end WeltaRa

/**
 * This routine loads the zed file named after the current UML file.
 */
 private void loadZFile() {
    String ZedFileName   = "The_UML_FileName_is_empty"    ;
    // The name is that of the model RoZ last processed, not the field's text, which may hold the
    // change notice.
    String tmpName = (UMLFile != null) ? UMLFile.getPath() : null;
    if ((tmpName != null) && (tmpName != "") && (tmpName.endsWith(".uml")) ) {
        // Removes the four characters of ".uml"; "model.uml" gives the command "load model.zed".
        ZedFileName = tmpName.substring(0, tmpName.length()-4 );
    }
	textInJaza.setText("load " + ZedFileName + ".zed\n");
	sendCommandToJaza();
}

/**
 * This routine shows the Jaza commands history.
 */
public void displayHistory(int mode)
{
  TextGUI	textGUI= null;

  // Mode 1 shows input, 2 output, and any other value the combined history.
  if(mode==1)
    textGUI	= new TextGUI(this,"Input History",getHistoIn());
  else if(mode==2)
    textGUI	= new TextGUI(this,"Output History",getHistoOut());
  else
    textGUI	= new TextGUI(this,"Input and Output History",getHistoInAndOut());
  textGUI.setVisible(true);
}//end displayHistory





/**
 * This routine transforms a text file into WeltaRa input command lines.
 */
public void textFileToJaza()
{
  monFileChooser.showOpenDialog(this);
  File	f = monFileChooser.getSelectedFile();
  if (f!=null)
  {
    try
    {
      String     s= new String();
      // Each line read gets a "\n" appended, so the area always ends with a newline; errors are
      // only printed.
      BufferedReader in = new BufferedReader(new FileReader(f), 16);

      while (in.ready())
      {
	s=s+in.readLine()+"\n";
      }//end while

      textInJaza.setText(s);
      in.close();
    }
    catch(Exception z)
    {
      System.out.println(z);
    }
  }//end if
}//end textFileToJaza





/**
 * This routine sends commands to the Jaza prolog.
 */
public String sendCommandToJaza()
{
  String    lineIn		= new String();
  String    lineOut		= new String();
  String tmpIn;
  String tmpOut;

        if (UMLFile != null) {
           System.out.println( "UML file hash :" + UMLFile.hashCode());
           // The baseline time is only refreshed in launchRoZ, so while the file stays changed
           // every send shows the notice; the field is rebuilt from the name, so it holds one notice.
           if (UMLFile.lastModified() != UMLFilelastmodified) {
               String str = UMLFile.getPath() + " has changed on disk!";
               RoZFileNameText.setText(str);
               RoZFileNameText.setForeground(Color.RED);
               System.out.println("UML file has changed on disk!");
           }
        }


  if (textInJaza.getText().length()!=0)
  {

    lineIn	= textInJaza.getText();

    if (!lineIn.endsWith("\n"))
      lineIn = lineIn + "\n";
    // The input history keeps whole blocks, while histoInAndOut interleaves each command with its
    // output.
    histoIn=histoIn+lineIn;

    // Number of return character
    // Blank lines yield no tokens, so they are never sent and do not count toward the progress
    // maximum; "a\n\nb\n" sends two commands.
    StringTokenizer	st	= new StringTokenizer(lineIn,"\n");
    int       tailleMax	= st.countTokens();
    int       tailleCour	= 0;

    // Definition of the new frame
    JFrame	cadre		= new JFrame("Sending Jaza commands");
    JPanel	panneau		= new JPanel();
    panneau.setLayout(new GridLayout(2,1));
    JLabel	texte2		= new JLabel("Jaza in Progress...");
    JProgressBar progress	= new JProgressBar(0,tailleMax);
    panneau.add(texte2);
    panneau.add(progress);
    cadre.getContentPane().add("Center",panneau);
    cadre.setSize(275,85);
    cadre.setLocation(253,258);

    // The progress window is shown only for two or more commands; a single command runs without
    // it.
    if(tailleMax>1)
    {
      cadre.setVisible(true);
      cadre.setResizable(false);
    }

    while (st.hasMoreTokens())
    {
      tmpIn = st.nextToken().concat("\n");
      histoInAndOut = histoInAndOut + tmpIn;
      // Each command waits a fixed 500 ms before its output is read, so the output is only what
      // Jaza has printed by then; shortening the delay can cut replies short.
      jaza.send_cmd(tmpIn);
      try
      {
        Thread.sleep(500);
      }
      catch(Exception e){}
      tmpOut= jaza.get_stdout_result();
      histoInAndOut = histoInAndOut + tmpOut;
      lineOut = lineOut + tmpOut;
	tailleCour++;
	progress.setValue(tailleCour);
	// The loop runs on the event thread that called this method, so the progress window is painted
	// directly here; a normal repaint would not happen until the loop ends.
	cadre.update(cadre.getGraphics());
    }

    cadre.dispose();
    histoOut=histoOut+lineOut;
    textOutJaza.setText(lineOut);
    textInJaza.setCaretPosition(0);
    textInJaza.setText("");
  } //end if

// This also runs when the input was empty: the trace then receives empty text, and checkSuccess of
// empty output gives "%OO".
String success =  checkSuccess(lineOut);
trace2tree.insertTraceInTree(lineIn);
// The marker stands on its own line after the command's lines, so the node's text keeps its
// trailing newline.
trace2tree.addTextToSelectedNode(success+"\n");
 return success;

}//end sendCommandToJaza



/**
 * This is a (high) level function that analyses the output
 * of the most current command given to Jaza.  It checks
 * for specific patterns that indicate what has happened.
 *
 * The list of conditions (need to be expanding)
 * - success -- nothing was wrong
 * - no solution in the expansion of a quantification
 * - a solution was expected (or parameters were missing in the command) but none was printed
 * - trying to move out of the init  but no state was available
 * - trying to call an operation that is not know (deadlock in specs)
 * - etc
 */


public String checkSuccess(String res) {
    // Outputs are matched by their endings, each line ending in "\r\n" followed by the "JAZA> "
    // prompt, sometimes printed twice; the "\\r" is a literal backslash in the text, not a
    // carriage return.
    if (res.endsWith("\\rblot\r\nJAZA> ") ||
        res.endsWith("\\rblot\r\nJAZA> JAZA> ")) {
        System.out.println("Success");
        return "%SS";
    }
    else if (res.endsWith("No current state\r\nJAZA> ")) {
        System.out.println("No current state");
        return "%NN";
    }
    else if (res.endsWith("definitions.\r\nJAZA> ")) {
        System.out.println("Load");
        return "%LL";
    }
    else if (res.endsWith("Specification is now empty.\r\nJAZA> ")) {
        System.out.println("Reset");
        return "%RR";
    }
    else if (res.contains("undone operation: ")
      && res.endsWith("\r\nJAZA> ")) {
        System.out.println("Undo");
        return "%UU";
    }
    else if (res.endsWith("    Input server? = ")) {
        System.out.println("Incomplete parameter");
        return "%II";
    }
    else if (res.contains("Specification Error: unknown name:")
        && res.endsWith("\r\nJAZA> ") ) {
      System.out.println("Unknown operation");
        return "%KK";
    }
    else if (res.endsWith(" No solutions\r\nJAZA> JAZA> ")) {
        System.out.println("No solutions");
        return "%FF";
    }
    else { System.out.println("Other result : " +
             (res.length() <= 60? res: res.substring(res.length() - 60 ) ));
    return "%OO"; }

} // end checkSuccess

// List of new commands
/**
 * This routine saves the text of the current GUI in a text file.
 */
public void jazaToTextFile()
{
  monFileChooser.showSaveDialog(this);
  File	f	= monFileChooser.getSelectedFile();
  if (f!=null)
  {
    try
    {
      FileWriter fw = null ;
        if(f.getName().endsWith(".txt")){
        fw=new FileWriter(f);
        }else{
          // A name without ".txt" gets it appended; "out" is saved as "out.txt".
          fw= new FileWriter(f+".txt");
        }
        // Saves the output area, not the input.
        fw.write(textOutJaza.getText());
        fw.close();
        JOptionPane.showMessageDialog(this,"The text file was successfully created.");
    }
    catch(Exception ex)
    {
      JOptionPane.showMessageDialog(this,"The text file was not created.");
    }
  }//end if
}//end jazaToTextFile

/**
 * This routine saves the text of the current GUI in a text file with Dotty format.
 */
public void jazaToDotty()
{
  monFileChooser.showOpenDialog(this);
  File	f	= monFileChooser.getSelectedFile();
  if (f!=null)
  {
    try
    {
      FileReader fr = new FileReader(f);
      String	 outFile= f.getAbsolutePath();
      // The last four characters are replaced, which assumes a three-letter extension: "state.txt"
      // gives "state.dot", while "state.json" gives "state..dot".
      outFile=outFile.substring(0,outFile.length()-4)+".dot";
      
      JazaStateParser parser = new JazaStateParser(fr);
      ASTZState n;
      // The reader is closed even when the text does not parse.
      try { n = parser.ZState(); } finally { fr.close(); }
      JazaStateParserVisitor v = new JazaStateParserSomeVisitor(true);
      PrintStream	oldOut	= System.out;
      PrintStream	ps	= new PrintStream(new FileOutputStream(outFile));
      // The visitor prints the dot text to System.out, so standard output is pointed at the file
      // for the traversal only.
      System.setOut(ps);
      n.jjtAccept(v, null);
      // Standard output is restored before the file stream is closed, so later prints do not go to
      // a closed stream.
      System.setOut(oldOut);
      ps.close();
      JOptionPane.showMessageDialog(this,"The dot file was successfully created.");

    }
    catch(Exception z)
    {
      JOptionPane.showMessageDialog(this,"The dot file was not created.");
    }
  }//end if
}//end jazaToDotty

/**
 * This routine saves the current state of the current GUI in a text file with Dotty format.
 */
public void currToDotty()
{
  try
  {
  	// Fixed file names in the working directory are reused on each call, overwriting the previous
  	// ones.
  	File f = new File("TmpWeltaRa_default.txt");
	textInJaza.setText("curr\n");
  sendCommandToJaza();
	
    FileWriter fw = new FileWriter(f);
    // The text written is the reply to "curr" just placed in the output area by sendCommandToJaza.
    fw.write(textOutJaza.getText());
    fw.close();

    FileReader fr = new FileReader(f);
    String	 outFile= "TmpWeltaRa_default.dot";

    JazaStateParser parser = new JazaStateParser(fr);
    ASTZState n;
    // The reader is closed even when the reply does not parse.
    try { n = parser.ZState(); } finally { fr.close(); }
    JazaStateParserVisitor v = new JazaStateParserSomeVisitor(true);
    PrintStream	oldOut	= System.out;
    PrintStream	ps	= new PrintStream(new FileOutputStream(outFile));
    System.setOut(ps);
    n.jjtAccept(v, null);
    System.setOut(oldOut);
    ps.close();

    String[] dottyPrgmAndArg = new String[2];
    dottyPrgmAndArg[0]=dottyPrgm[0];
    dottyPrgmAndArg[1]=outFile;
    // The viewer is started with the dot file as its only argument and is not waited for.
    java.lang.Runtime.getRuntime().exec(dottyPrgmAndArg);

  }
  catch(Exception ex)
  {
    JOptionPane.showMessageDialog(this,"The dot file was not generated.\n");
    ex.printStackTrace();
  }
}//end currToDotty

/**
 * This routine displays an explanation for the last success command.
 */
public void why()
{
  try
  {
  	File f = new File("TmpWeltaRa_why.txt");
	textInJaza.setText("why\n");
  sendCommandToJaza();
	
    FileWriter fw = new FileWriter(f);
    fw.write(textOutJaza.getText());
    fw.close();

    ExplainWhy explain = new ExplainWhy("TmpWeltaRa_why.txt");
	String explanation = explain.extractWhy();
	System.out.println(explanation);
	
	JOptionPane.showMessageDialog(this, explanation);
  }
  catch(Exception ex)
  {
    JOptionPane.showMessageDialog(this,"The dot file was not generated.\n");
    ex.printStackTrace();
  }
}//end why

/**
 * This routine resets the UML Filename for Roz
 */
public void resetUMLFilename() {
     // With no name set, the next launchRoZ opens the file chooser.
     this.UMLFilename = null;
}


 /**
  * This routine processes an UML file
  */
public void launchRoZ() {
    boolean rozFailed = false;

    System.out.println("launching roz");
    String args[];
    // With no current name, the chooser is prefilled with the name stored by HandleFiles, if any.
    if (UMLFilename == null) {
        System.out.println("No UML file name");
        if (rozHF.checkForFilename()) {
           System.out.println("file name store exists");
           rozFileChooser.setSelectedFile(new File(rozHF.getFileName()));
        }
        File selectedFile = rozHF.openDialogAndReturnSelectedFile();
        args = new String[]{ selectedFile.toString()};
    }
    else
      args = new String[]{UMLFilename};

    try {
          RoZ.main( args );
    } catch (IllegalArgumentException e) {
          System.err.println(e.getMessage());
          System.err.println("No file was processed! RoZ Failed!");
          JOptionPane.showMessageDialog(this,"No file was processed! RoZ Failed!");
          rozFailed = true;
    }

    if (!rozFailed) {
        // The name is taken back from RoZ rather than from args.
        UMLFilename = RoZ.inFileU.getFileName();
        System.out.println("UML File Name: " + UMLFilename  );
        RoZFileNameText.setText(UMLFilename);
        RoZFileNameText.setForeground(Color.BLUE);
        UMLFile = new File(UMLFilename);
        // Baseline used by sendCommandToJaza to detect that the UML file changed on disk.
        UMLFilelastmodified = UMLFile.lastModified();
        JOptionPane.showMessageDialog(this, LogUtilities.getOutMsgs()
                                      + "\n RoZ processed the file!" );
        // Messages are cleared once shown so the next run reports only its own.
        LogUtilities.resetOutMsgs();
    }

}
/**
 * These are some getters and setters for the history
 */
public String getHistoIn()
{
  return(histoIn);
}//end getHistoIn
public void setHistoIn(String s)
{
  histoIn=s;
}//end setHistoIn

public String getHistoOut()
{
  return(histoOut);
}//end getHistoOut
public void setHistoOut(String s)
{
  histoOut=s;
}//end setHistoOut

public String getHistoInAndOut()
{
  return(histoInAndOut);
}//end getHistoInAndOut
public void setHistoInAndOut(String s)
{
  histoInAndOut=s;
}//end setHistoInAndOut

/**
 * These are some getters and setters for the JTextAreas
 */
public void setInText(String s)
{
  textInJaza.setText(s);
}//end setText
public void setOutText(String s)
{
  textOutJaza.setText(s);
}//end setText

/**
 * Starts Jaza with args[0] (default "jaza") and shows the window; args[1] is the dot viewer (default "dotty").
 */
public static void main(String[] args) throws java.io.IOException
{
  Exec jaza = new Exec(args.length > 0 ? args[0] : "jaza");
  new WeltaRa(jaza, new String[]{args.length > 1 ? args[1] : "dotty"}).setVisible(true);
}//end main

// End of new commands

}//end class WeltaRa
