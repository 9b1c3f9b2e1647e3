package com.ixnonor.crafts.fragment.newAI;

import androidx.appcompat.app.AppCompatActivity;

/** The AI assistant; opened with openAIPage, openTo and assistantMessage. */
public class NewAIActivity extends AppCompatActivity {
}
