@file:OptIn(androidx.compose.foundation.layout.ExperimentalLayoutApi::class)

package africa.ekima.student.feature.quiz

import africa.ekima.student.core.designsystem.theme.EkimaCorners
import africa.ekima.student.core.designsystem.theme.EkimaSpacing
import africa.ekima.student.core.model.Question
import africa.ekima.student.core.model.QuestionType
import africa.ekima.student.core.ui.state.EmptyContent

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Button
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import kotlinx.coroutines.delay

// Pause between answering a question and showing the next one.
private const val ANSWER_FEEDBACK_DELAY_MS = 800L

/**
 * The question types that count towards the score. Questions of any other
 * type are still shown (as [UnsupportedQuestion]) but are excluded from the
 * score's denominator.
 */
private val SUPPORTED_TYPES = setOf(
    QuestionType.MULTIPLE_CHOICE,
    QuestionType.TRUE_FALSE,
    QuestionType.DRAG_AND_DROP,
)

/**
 * Interactive quiz over [questions]. Once every question has been answered,
 * the score percent is reported through [onQuizCompleted] and the results
 * view is shown.
 */
@Composable
fun QuizTab(
    questions: List<Question>,
    onQuizCompleted: (scorePercent: Float) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Returns before any state is remembered. `shuffled` is therefore never empty below, and the
    // progress division never divides by zero.
    if (questions.isEmpty()) {
        EmptyContent(message = "No quiz for this lesson yet.", modifier = modifier)
        return
    }

    // Shuffled once per question list — shuffling on recomposition would
    // reorder questions under the student mid-quiz.
    val shuffled = remember(questions) { QuizEngine.shuffleQuestions(questions) }
    // Only supported types can be scored, so an unsupported question shown and skipped never
    // lowers the percent. If every question is unsupported this is zero, and that zero reaches
    // `computeScorePercent` as the denominator.
    val scorableTotal = remember(shuffled) { shuffled.count { it.type in SUPPORTED_TYPES } }

    // All three counters are keyed on `shuffled`. A new question list restarts the quiz from the
    // first question with a zero score.
    var index by remember(shuffled) { mutableIntStateOf(0) }
    var scored by remember(shuffled) { mutableIntStateOf(0) }
    // Guards `onQuizCompleted` from firing more than once per quiz.
    var hasSubmitted by remember(shuffled) { mutableStateOf(false) }

    // rememberUpdatedState keeps the lambda's current instance readable
    // inside LaunchedEffect without re-keying (and so re-firing) the effect
    // every time the caller passes a fresh lambda.
    val onQuizCompletedState by rememberUpdatedState(onQuizCompleted)
    // Once `index` reaches the size, `shuffled[index]` below would go out of bounds. The early
    // return under `completed` keeps that read from running.
    val completed = index >= shuffled.size

    // Keyed on `completed` alone, so the effect fires when the last question is answered and again
    // after a retake flips it back to false. The `hasSubmitted` check stops a second report for
    // the same run. A retake clears that flag, so finishing the quiz again reports a fresh score.
    LaunchedEffect(completed) {
        if (completed && !hasSubmitted) {
            hasSubmitted = true
            onQuizCompletedState(QuizEngine.computeScorePercent(scored, scorableTotal))
        }
    }

    if (completed) {
        // This is computed again here rather than stored, so the view and the reported value use
        // the same inputs. For example, scored 3 with scorableTotal 4 gives whatever
        // `computeScorePercent(3, 4)` returns, and `toInt` below drops the fraction.
        val scorePercent = QuizEngine.computeScorePercent(scored, scorableTotal)
        QuizResults(
            scorePercent = scorePercent,
            scored = scored,
            total = scorableTotal,
            onRetake = {
                index = 0
                scored = 0
                hasSubmitted = false
            },
            modifier = modifier,
        )
        return
    }

    Column(modifier = modifier.fillMaxSize().padding(EkimaSpacing.base)) {
        LinearProgressIndicator(
            progress = { index.toFloat() / shuffled.size },
            modifier = Modifier.fillMaxWidth(),
        )
        Text(
            text = "Question ${index + 1} of ${shuffled.size}",
            style = MaterialTheme.typography.labelMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            modifier = Modifier.padding(top = EkimaSpacing.sm, bottom = EkimaSpacing.base),
        )
        // `index` is passed as the key, so each question gets fresh remembered state. The shuffled
        // choices, the selection and the drop zones are all keyed on it and reset when `index`
        // advances.
        QuestionCard(
            key = index,
            question = shuffled[index],
            onAnswered = { correct -> if (correct) scored++ },
            onAdvance = { index++ },
        )
    }
}

/**
 * Dispatches to a per-type sub-composable. [key] identifies the current
 * question so per-question state (selected choice, filled answers) resets
 * for each new question.
 */
@Composable
private fun QuestionCard(
    key: Int,
    question: Question,
    onAnswered: (correct: Boolean) -> Unit,
    onAdvance: () -> Unit,
) {
    when (question.type) {
        QuestionType.MULTIPLE_CHOICE,
        QuestionType.TRUE_FALSE,
        -> ChoiceQuestion(key = key, question = question, onAnswered = onAnswered, onAdvance = onAdvance)
        QuestionType.DRAG_AND_DROP ->
            DragAndDropQuestion(key = key, question = question, onAnswered = onAnswered, onAdvance = onAdvance)
        else -> UnsupportedQuestion(onAdvance = onAdvance)
    }
}

/**
 * Multiple-choice / true-false. Both types render identically.
 *
 * The choices are shuffled once per [key] (this question) — otherwise every
 * recomposition while `selected` is set would reorder the isSelected/isCorrect
 * feedback styling out from under the student.
 */
@Composable
private fun ChoiceQuestion(
    key: Int,
    question: Question,
    onAnswered: (correct: Boolean) -> Unit,
    onAdvance: () -> Unit,
) {
    val choices = remember(key) { QuizEngine.shuffleChoices(question.choices) }
    var selected by remember(key) { mutableStateOf<String?>(null) }
    val onAnsweredState by rememberUpdatedState(onAnswered)
    val onAdvanceState by rememberUpdatedState(onAdvance)

    // Re-keyed on `selected`, so the effect runs once per selection. It returns early while
    // nothing is chosen. After the feedback delay it advances, and recomposition with a new key
    // then resets `selected`.
    LaunchedEffect(selected) {
        // `selected` can only go from null to a choice once, because clicks are disabled after
        // that. So `onAnswered` fires at most once for each question.
        val choice = selected ?: return@LaunchedEffect
        onAnsweredState(QuizEngine.isChoiceCorrect(choice, question.answer))
        delay(ANSWER_FEEDBACK_DELAY_MS)
        onAdvanceState()
    }

    Column {
        Text(
            text = QuizEngine.renderPlainQuestionText(question.question),
            style = MaterialTheme.typography.titleMedium,
        )
        Column(
            modifier = Modifier.padding(top = EkimaSpacing.base),
            verticalArrangement = Arrangement.spacedBy(EkimaSpacing.sm),
        ) {
            for (choice in choices) {
                val isSelected = choice == selected
                // Once anything is selected, the correct choice is always
                // highlighted — even when it wasn't the one selected.
                val isCorrect = selected != null && QuizEngine.isChoiceCorrect(choice, question.answer)
                Surface(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable(enabled = selected == null) { selected = choice },
                    shape = RoundedCornerShape(EkimaCorners.control),
                    color = when {
                        // `isCorrect` is checked before `isSelected`, so a correct pick shows the
                        // correct colour rather than the error colour.
                        isCorrect -> MaterialTheme.colorScheme.primary.copy(alpha = 0.15f)
                        isSelected -> MaterialTheme.colorScheme.errorContainer
                        else -> MaterialTheme.colorScheme.surfaceVariant
                    },
                ) {
                    Text(
                        text = choice,
                        style = MaterialTheme.typography.bodyLarge,
                        modifier = Modifier.padding(EkimaSpacing.md),
                    )
                }
            }
        }
    }
}

/**
 * Drag-and-drop, fill-in-the-blank style, reusing [QuizEngine]'s drop-zone
 * splitting/join logic. "Dragging" is done as tap-word-then-tap-blank.
 */
@Composable
private fun DragAndDropQuestion(
    key: Int,
    question: Question,
    onAnswered: (correct: Boolean) -> Unit,
    onAdvance: () -> Unit,
) {
    val parts = remember(key) { QuizEngine.splitIntoBlankParts(question.question) }
    val blankCount = remember(key) { QuizEngine.countBlanks(question) }
    val choices = remember(key) { QuizEngine.shuffleChoices(question.choices) }

    // null => empty drop zone, non-null => the choice currently dropped
    // there. Keyed on [key] so a fresh question starts with empty zones.
    val dropZoneAnswers = remember(key) { mutableStateListOf<String?>().apply { repeat(blankCount) { add(null) } } }
    var selected by remember(key) { mutableStateOf<String?>(null) }
    var isAnswered by remember(key) { mutableStateOf(false) }
    val onAnsweredState by rememberUpdatedState(onAnswered)
    val onAdvanceState by rememberUpdatedState(onAdvance)

    // A question with no blanks starts out `allFilled`. It is then scored immediately on the empty
    // joined answer and advanced without any taps.
    val allFilled = dropZoneAnswers.none { it == null }
    // Keyed on `allFilled`, so the effect only re-runs when that flag flips. `isAnswered` still
    // guards against scoring twice, and it also locks the word chips once every zone is filled.
    LaunchedEffect(allFilled) {
        if (allFilled && !isAnswered) {
            isAnswered = true
            val joinedAnswer = QuizEngine.joinDropZoneAnswers(dropZoneAnswers)
            onAnsweredState(QuizEngine.isDragDropAnswerCorrect(joinedAnswer, question.answer))
            delay(ANSWER_FEEDBACK_DELAY_MS)
            onAdvanceState()
        }
    }

    Column {
        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(EkimaSpacing.xs),
        ) {
            for (part in parts) {
                when (part) {
                    is QuestionPart.Text -> Text(text = part.text, style = MaterialTheme.typography.titleMedium)
                    is QuestionPart.Blank -> BlankChip(
                        value = dropZoneAnswers.getOrNull(part.index),
                        onClick = {
                            val value = selected
                            if (value != null) {
                                // Only fill an index that has a drop zone.
                                if (part.index < dropZoneAnswers.size) {
                                    // Writing into a filled zone replaces the old word. The old
                                    // word is then no longer in `dropZoneAnswers`, so its chip
                                    // becomes enabled again.
                                    dropZoneAnswers[part.index] = value
                                }
                                selected = null
                            }
                        },
                    )
                }
            }
        }
        Text(
            text = "Tap a word, then tap a blank to fill it in.",
            style = MaterialTheme.typography.labelSmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            modifier = Modifier.padding(top = EkimaSpacing.sm, bottom = EkimaSpacing.base),
        )

        FlowRow(horizontalArrangement = Arrangement.spacedBy(EkimaSpacing.sm)) {
            for (choice in choices) {
                // Faded and disabled while used — a given choice can only
                // fill one drop zone.
                val used = dropZoneAnswers.contains(choice)
                Surface(
                    modifier = Modifier.clickable(enabled = !used && !isAnswered) {
                        // Tapping the currently selected word again deselects it. Tapping another
                        // word moves the selection to that word.
                        selected = if (choice == selected) null else choice
                    },
                    shape = RoundedCornerShape(EkimaCorners.control),
                    color = if (choice == selected) {
                        MaterialTheme.colorScheme.primary.copy(alpha = 0.2f)
                    } else {
                        MaterialTheme.colorScheme.surfaceVariant
                    },
                ) {
                    Text(
                        text = choice,
                        style = MaterialTheme.typography.bodyMedium,
                        modifier = Modifier.padding(horizontal = EkimaSpacing.md, vertical = EkimaSpacing.sm),
                        color = if (used) {
                            MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.4f)
                        } else {
                            Color.Unspecified
                        },
                    )
                }
            }
        }
    }
}

/**
 * The per-blank "drop zone" chip: a plain tappable element showing the
 * filled word, or a placeholder while empty.
 */
@Composable
private fun BlankChip(value: String?, onClick: () -> Unit) {
    // No fixed width: the chip shrink-wraps around the filled word or the
    // placeholder.
    Surface(
        modifier = Modifier.wrapContentWidth().clickable(onClick = onClick),
        shape = RoundedCornerShape(EkimaCorners.control),
        color = MaterialTheme.colorScheme.surfaceVariant,
    ) {
        Text(
            text = value ?: "_____",
            style = MaterialTheme.typography.titleMedium,
            modifier = Modifier.padding(horizontal = EkimaSpacing.sm, vertical = 2.dp),
        )
    }
}

/**
 * Shown for question types outside [SUPPORTED_TYPES]; lets the student move
 * on to the next question.
 */
@Composable
private fun UnsupportedQuestion(onAdvance: () -> Unit) {
    Column {
        Card(
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant),
            content = unsupportedQuestionTypeContent,
        )
        OutlinedButton(
            onClick = onAdvance,
            modifier = Modifier.padding(top = EkimaSpacing.base),
            content = skipButtonContent,
        )
    }
}

/**
 * Completed-results view: score %, "X of N correct" and a retake button.
 */
@Composable
private fun QuizResults(
    scorePercent: Float,
    scored: Int,
    total: Int,
    onRetake: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Box(
        modifier = modifier.fillMaxSize().padding(EkimaSpacing.lg),
        contentAlignment = Alignment.Center,
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Text(
                text = "${scorePercent.toInt()}%",
                style = MaterialTheme.typography.headlineSmall,
                textAlign = TextAlign.Center,
            )
            Text(
                text = "$scored of $total correct",
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                modifier = Modifier.padding(top = EkimaSpacing.xs, bottom = EkimaSpacing.lg),
            )
            Button(onClick = onRetake, content = retakeQuizButtonContent)
        }
    }
}

/**
 * Held as top-level lambdas so the same composable content instance is reused across
 * recompositions instead of being rebuilt each time.
 */
internal val unsupportedQuestionTypeContent: @Composable ColumnScope.() -> Unit = {
    Text(text = "This question type isn't available on the app yet.", modifier = Modifier.padding(EkimaSpacing.lg), style = MaterialTheme.typography.bodyLarge)
}
/**
 * RowScope receiver lets this be passed straight as a Button content slot.
 */
internal val retakeQuizButtonContent: @Composable RowScope.() -> Unit = {
    Text(text = "Retake Quiz")
}
internal val skipButtonContent: @Composable RowScope.() -> Unit = {
    Text(text = "Skip")
}
