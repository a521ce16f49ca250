package com.ar.brisarex.model;

import java.util.Vector;

/**
 * Basic interface for objects that want to use equations
 */
public interface EquationSupport 
{
 
  public Vector getEquations();
  
  public void setEquations(Vector equations);
  
  public void addEquation(Equation equation);

}
