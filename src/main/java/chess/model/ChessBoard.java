package chess.model;

import chess.model.pieces.King;
import chess.model.pieces.Pawn;
import chess.model.rules.PiecePathChecker;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Classe responsable du plateau du jeu.<br/>
 * Contient les informations sur les pieces
 *  et les cellules du plateau.<br/>
 * Peut détecter échec et mat
 * Ainsi que tout les mouvements autorisés pour une piece.
 */
public class ChessBoard {
    /**
     * A cell holds at most one piece, and null means the cell is empty.
     */
    public static class Cell {
        private Piece piece = null;

        public Piece getPiece() {
            return piece;
        }

        public void setPiece(Piece piece) {
            this.piece = piece;
        }
    }

    /**
     * Indexed as [x][y], with each index in 0 to VALUE_MAX - 1.
     */
    private final Cell[][] cells;

    /**
     * This is the last move made by applyMove, including trial moves used for legality checks.
     * undoLastMove reverts only this one move.
     */
    private Move lastVirtualMove;
    // N'est pas réinhitialisé après une action inverse!
    private Move lastMove;
    /**
     * This is the piece removed by the last applyMove, or null. Only one level is kept, so trial
     * moves cannot be nested.
     */
    private Piece lastEjectedPiece;
    /**
     * Filled by getAllowedMoves and returned while it is set, for the player it was built for. Only
     * setLastMove clears it, so it must be called after each real move.
     */
    private List<Move> cachedAllowedMoves = null;
    private Color cachedAllowedMovesPlayer = null;
    /**
     * Holds one slot per Color ordinal. Only pieceComes updates it, so a slot stays null until a
     * king of that color is placed.
     */
    private final Coordinate[] kingPos;

    public ChessBoard() {
        cells = new Cell[Coordinate.VALUE_MAX][Coordinate.VALUE_MAX];
        for (int i = 0; i < Coordinate.VALUE_MAX; ++i) {
            for (int j = 0; j < Coordinate.VALUE_MAX; ++j) {
                cells[i][j] = new Cell();
            }
        }
        this.lastVirtualMove = null;
        this.lastMove = null;
        this.lastEjectedPiece = null;
        this.kingPos = new Coordinate[Color.values().length];
    }

    /**
     * Precondition: the move is valid and a piece stands on start. The captured piece may sit on
     * deadPieceCoords rather than finish, and it is kept for undoLastMove.
     */
    public void applyMove(final Move move) {
        assert move.isValid() : "Invalid move !";
        var deadPiece = pieceAt(move.getDeadPieceCoords());
        if (deadPiece != null)
            lastEjectedPiece = deadPiece;
        else
            lastEjectedPiece = null;
        var movingPiece = pieceAt(move.getStart());
        // The captured cell is cleared before the mover lands. When deadPieceCoords equals finish,
        // clearing it after the landing would erase the mover.
        pieceLeaves(move.getDeadPieceCoords());
        pieceLeaves(move.getStart());
        pieceComes(movingPiece, move.getFinish());
        // Bumps the move counter so that hasMoved sees the move. undoMove decrements the counter
        // again.
        movingPiece.move();
        lastVirtualMove = move;
    }

    /**
     * Reverts only the most recent applyMove. Calling it twice undoes that same move twice.
     */
    public void undoLastMove() {
        assert lastVirtualMove != null : "Can't undo at the beginning!";
        undoMove(lastVirtualMove, lastEjectedPiece);
    }

    /**
     * The mover goes back to start before finish is cleared, then the captured piece, possibly
     * null, is restored. When deadPieceCoords equals finish, this last step puts it back on
     * finish.
     */
    public void undoMove(final Move move, final Piece deadPiece) {
        var movingPiece = pieceAt(move.getFinish());
        pieceComes(movingPiece, move.getStart());
        pieceLeaves(move.getFinish());
        pieceComes(deadPiece, move.getDeadPieceCoords());
        assert movingPiece != null;
        // Cancels the increment made by applyMove, so hasMoved returns to its previous value.
        movingPiece.unMove();
    }

    public boolean isCellEmpty(final Coordinate coordinate) {
        return pieceAt(coordinate) == null;
    }

    public Piece pieceAt(final Coordinate coordinate) {
        // Off-board coordinates read as empty instead of throwing.
        if (coordinate.isValid() == false) {
            return null;
        }
        return cellAt(coordinate).getPiece();
    }

    public void clearBoard() {
        for (int i = 0; i < Coordinate.VALUE_MAX; ++i) {
            for (int j = 0; j < Coordinate.VALUE_MAX; ++j) {
                // Only pieces are removed. kingPos, lastMove and the move cache are kept.
                pieceLeaves(new Coordinate(i, j));
            }
        }
    }

    private Cell cellAt(final Coordinate coordinate) {
        // There is no bounds check here. An index below 0 or at or above VALUE_MAX throws
        // ArrayIndexOutOfBoundsException.
        return cells[coordinate.getX()][coordinate.getY()];
    }

    public void pieceComes(final Piece piece, final Coordinate coordinate) {
        cellAt(coordinate).setPiece(piece);
        // Keeps kingPos in step with every king placement, including undo. A null piece is not a
        // King, so clearing a cell never changes kingPos.
        if (piece instanceof King)
            kingPos[piece.getColor().ordinal()] = coordinate;
    }

    public void pieceLeaves(Coordinate coordinate) {
        cellAt(coordinate).setPiece(null);
    }

    public Coordinate findKing(Color color) {
        // Returns null if no king of that color has ever been placed.
        return kingPos[color.ordinal()];
    }

    /**
     * Retourne les cellules possibles d'un mouvment autorisée
     *  de la part de la couleur.
     * @param finish destination
     * @param color joueur
     * @return la liste des cellules de depart autorisées
     */
    public List<Coordinate> getAllowedStarts(final Coordinate finish, final Color color) {
        // Each candidate is applied and then undone, so the pieces end as they started, but
        // lastVirtualMove and lastEjectedPiece are overwritten.
        var starts = new ArrayList<Coordinate>();
        for (int i = 0; i < Coordinate.VALUE_MAX; ++i) {
            for (int j = 0; j < Coordinate.VALUE_MAX; ++j) {
                Coordinate attackCoords = new Coordinate(i, j);
                var attackPiece = pieceAt(attackCoords);
                if (attackPiece != null && attackPiece.getColor() == color) {
                    Move move = new Move(attackCoords, finish);
                    var piecePathChecker = new PiecePathChecker(this, move);
                    if (piecePathChecker.isValid()) {
                        // A start is kept only if the move does not leave that player's own king
                        // in check.
                        applyMove(move);
                        if (!isKingInCheck(color))
                            starts.add(attackCoords);
                        undoLastMove();
                    }
                }
            }
        }
        return starts;
    }

    /**
     * Indique s'il y à un échecs pour la piece {@code color}
     * @param color couleur de la piece à mit en échec
     * @return vrai/faux
     */
    public boolean isKingInCheck(Color color) {
        // When the king itself was just moved by applyMove, pieceComes already updated this
        // position, so the king's new cell is tested.
        var kingPos = findKing(color);
        assert kingPos.isValid(): "King position is invalid!";
        // On test que notre roi ne peux plus etre mangé par l'adversaire
        for (int i = 0; i < Coordinate.VALUE_MAX; ++i) {
            for (int j = 0; j < Coordinate.VALUE_MAX; ++j) {
                Coordinate attackCoords = new Coordinate(i, j);
                var attackPiece = pieceAt(attackCoords);
                if (attackPiece != null && attackPiece.getColor() != color) {
                    // Any enemy piece with a valid path onto the king's cell gives check.
                    var checker = new PiecePathChecker(this, new Move(attackCoords, kingPos));
                    if (checker.isValid()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Indiquant s'il y à encore des mouvemenments autorisés pour le joueur
     * @param player joueur
     * @return vrai/faux
     */
    public boolean hasAllowedMoves(final Color player) {
        return !getAllowedMoves(player).isEmpty();
    }

    /**
     * Renvoie les mouvements possible par le joueur
     * @param player joueur
     * @return une liste des mouvemenents autorisés
     */
    public List<Move> getAllowedMoves(final Color player) {
        // A cached list is returned as is when it was built for this player.
        if (cachedAllowedMoves != null && cachedAllowedMovesPlayer == player) {
            return cachedAllowedMoves;
        }
        var result = new ArrayList<Move>();
        for (int x = 0; x < Coordinate.VALUE_MAX; ++x) {
            for (int y = 0; y < Coordinate.VALUE_MAX; ++y) {
                var start = new Coordinate(x, y);
                var piece = pieceAt(start);
                if (piece != null && piece.getColor() == player) {
                    for (int i = 0; i < Coordinate.VALUE_MAX; ++i) {
                        for (int j = 0; j < Coordinate.VALUE_MAX; ++j) {
                            var destination = new Coordinate(i, j);
                            var move = new Move(start, destination);
                            var destPiece = pieceAt(destination);
                            // A cell holding one of the player's own pieces cannot be a
                            // destination, so it is skipped.
                            if (destPiece == null || destPiece.getColor() != player) {
                                var piecePathChecker = new PiecePathChecker(this, move);
                                if (piecePathChecker.isValid()) {
                                    applyMove(move);
                                    if (!isKingInCheck(player))
                                        result.add(move);
                                    undoLastMove();
                                }
                            }
                        }
                    }
                }
            }
        }
        cachedAllowedMoves = result;
        cachedAllowedMovesPlayer = player;
        return result;
    }

    /**
     * Retourne une liste des cellules disponible pour la piece en argument
     * @param pieceCoords le coordonnée de la piece qui test les mouvements
     * @return Une liste des cellules possibles
     */
    public List<Coordinate> getPieceAllowedMoves(final Coordinate pieceCoords) {
        // Returns null, not an empty list, when the cell is empty.
        var piece = pieceAt(pieceCoords);
        if (piece == null) {
            return null;
        }
        final var player = piece.getColor();
        var result = new ArrayList<Coordinate>();
        for (int i = 0; i < Coordinate.VALUE_MAX; ++i) {
            for (int j = 0; j < Coordinate.VALUE_MAX; ++j) {
                var destination = new Coordinate(i, j);
                var move = new Move(pieceCoords, destination);
                var piecePathChecker = new PiecePathChecker(this, move);
                if (piecePathChecker.isValid()) {
                    applyMove(move);
                    if (!isKingInCheck(player))
                        result.add(destination);
                    undoLastMove();
                }
            }
        }
        return result;
    }

    /**
     * The king must be on column 4 and the rook on rookX of the home row, neither having moved.
     * The king must not be in check now, nor on either of the two cells it crosses toward the
     * rook.
     */
    private boolean canCastle(final Color color, final int rookX, final Direction kingDirection) {
        if (isKingInCheck(color)) return false;
        // The home row is 7 for White and 0 for Black.
        int colorLine = color == Color.White ? 7 : 0;
        var kingCoords = new Coordinate(4, colorLine);
        var rookCoords = new Coordinate(rookX, colorLine);
        var king = pieceAt(kingCoords);
        var rook = pieceAt(rookCoords);
        // Les piece du roque ne doivent pas etre bougé !
        if (king != null && rook != null && !king.hasMoved() && !rook.hasMoved()) {
            for (int step = 1; step <= 2; ++step) {
                var dest = Coordinate.fromIndex(kingCoords.toIndex() + step * kingDirection.getIndexOffset());
                var obstacle = pieceAt(dest);
                if (obstacle != null)
                    return false;
                // The king is really moved to each cell and then moved back, so isKingInCheck sees
                // it there through kingPos. Each exit path undoes the move first.
                applyMove(new Move(kingCoords, dest));
                if (isKingInCheck(color)) {
                    undoLastMove();
                    return false;
                }
                undoLastMove();
            }
            // Grand roque :  il faut tester qu'il n'y ait
            // pas d'obstacle entre la tour et le déplacement
            //  du roi, pour ne pas illegalement reculer
            // la tour lors d'une interception de case !
            var rookObstacleCoords = Coordinate.fromIndex(
                    rookCoords.toIndex() - kingDirection.getIndexOffset());
            // This cell is one step from the rook toward the king. For the big castle the king
            // never crosses it, so it is checked separately. For the small castle it is the king's
            // second cell, already checked.
            var obstacle = pieceAt(rookObstacleCoords);
            return obstacle == null;
        }
        return false;
    }

    public boolean canSmallCastle(final Color color) {
        return canCastle(color, 7, Direction.Right);
    }

    public boolean canBigCastle(final Color color) {
        return canCastle(color, 0, Direction.Left);
    }

    public boolean pawnShouldBePromoted() {
        return pawnPromotePosition() != null;
    }

    /**
     * Trouve un pion à promouvoir
     * @return La position du pion à promouvoir
     */
    public Coordinate pawnPromotePosition() {
        // White is searched first, so if both colors have a pawn to promote, White's is returned.
        var piecePos = pawnPromotePosition(Color.White);
        if (piecePos != null) {
            return piecePos;
        }
        return pawnPromotePosition(Color.Black);
    }

    private Coordinate pawnPromotePosition(Color color) {
        // The far row is 0 for White and 7 for Black, the opposite of the home row in canCastle.
        int enemyLineY = (color == Color.White ? 0 : 7);
        for (int x = 0; x < Coordinate.VALUE_MAX; ++x) {
            Coordinate pieceCoords = new Coordinate(x, enemyLineY);
            var piece = pieceAt(pieceCoords);
            if (piece instanceof Pawn) {
                return pieceCoords;
            }
        }
        return null;
    }

    @Override
    public int hashCode() {
        // Each occupied cell folds its color, coordinate and piece into the running hash, in board
        // order. Empty cells add nothing, so an empty board hashes to 0.
        int result = 0;
        for (int i = 0; i < Coordinate.VALUE_MAX; ++i) {
            for (int j = 0; j < Coordinate.VALUE_MAX; ++j) {
                var piece = pieceAt(new Coordinate(i, j));
                if (piece != null)
                    result = Objects.hash(result, piece.getColor(), new Coordinate(i, j), piece);
            }
        }
        return result;
    }

    public Move getLastMove() {
        return lastMove;
    }

    public void setLastMove(final Move lastMove) {
        this.lastMove = lastMove;
        // A real move changes the legal moves, so the cache is dropped here.
        cachedAllowedMoves = null;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ChessBoard board) {
            // Boards count as equal when the same pieces stand on the same cells, as hashCode
            // reads them.
            for (int i = 0; i < Coordinate.VALUE_MAX; ++i) {
                for (int j = 0; j < Coordinate.VALUE_MAX; ++j) {
                    if (board.pieceAt(new Coordinate(i, j)) != pieceAt(new Coordinate(i, j)))
                        return false;
                }
            }
            return true;
        }
        return false;
    }
}
