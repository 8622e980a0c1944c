package viewmodel

import androidx.lifecycle.ViewModel

/** The accident statement screen's view model: the screen keeps its state itself and calls nothing on it. */
class AccidentStatementViewModel : ViewModel()
