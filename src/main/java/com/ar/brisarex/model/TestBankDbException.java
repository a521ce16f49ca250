package com.ar.brisarex.model;

/**
 * Thrown by UserDb when a database operation fails.
 */
public class TestBankDbException extends Exception
{
  public TestBankDbException(String message)
  {
       super(message);
  }
}
